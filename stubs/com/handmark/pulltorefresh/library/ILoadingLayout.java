// Working replacement of the pull-to-refresh library's loading layout interface (not the original library).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
