/*
 * Drives ApproveActivity with doctor and word lists in its start intent, checks the rows its list
 * adapter builds, then checks the intents started by a row's doctor button and by the search icon.
 * The assertions read started intents in click order, because getNextStartedActivity hands each
 * one out only once.
 */
package com.obvifen.zhengmeban.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.zhengmeban.AppTestBase;
import com.obvifen.zhengmeban.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DoctorsListTest extends AppTestBase {

    @Test
    public void listsDoctorsAndOpensOne() {
        // The same list objects are compared with the search intent's extras at the end, so the
        // activity must pass them on with the same content and order.
        ArrayList<String> doctors = new ArrayList<>(Arrays.asList("王明", "李华", "张丽"));
        ArrayList<String> words = new ArrayList<>(Arrays.asList("双眼皮", "隆鼻", "玻尿酸"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApproveActivity.class)
                .putStringArrayListExtra("doctors", doctors).putStringArrayListExtra("words", words);
        ApproveActivity a = Robolectric.buildActivity(ApproveActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.ac_approve_list);
        // Rows are read only once the adapter exists, because it may be set only after setup
        // returns; without the wait the reads below would hit a null adapter.
        waitFor(() -> list.getAdapter() != null);
        // A dialog must have been shown by now and be closed again once the adapter is set; if no
        // dialog was ever shown, getLatestDialog gives null and this line throws.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Three rows, one per name passed in; the synopsis and video-count texts checked below are
        // not in the intent, so the activity gets them from another source.
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 0, so the check does not
        // depend on which rows the ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王明", ((TextView) row.findViewById(R.id.ac_approve_adapter_name)).getText().toString());
        assertEquals("京华整形医院", ((TextView) row.findViewById(R.id.ac_approve_adapter_synopsis)).getText().toString());
        assertEquals("3个视频", ((TextView) row.findViewById(R.id.ac_approve_adapter_video)).getText().toString());

        // The button in the second row must open DoctorDetailsActivity with doctorId d2, so row
        // position 1 maps to the second doctor's id.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ac_approve_adapter_to_doctor).performClick();
        Intent doctor = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("d2", doctor.getStringExtra("doctorId"));
        // The search icon passes both lists on to SeekActivity unchanged.
        a.findViewById(R.id.iv_to_chazhao).performClick();
        Intent seek = shadowOf(a).getNextStartedActivity();
        assertEquals(SeekActivity.class.getName(), seek.getComponent().getClassName());
        assertEquals(words, seek.getStringArrayListExtra("words"));
        assertEquals(doctors, seek.getStringArrayListExtra("doctors"));
    }
}
