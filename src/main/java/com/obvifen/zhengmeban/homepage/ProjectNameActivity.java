/*
 * Shows the items of one category, passed in as the "category" intent extra, and opens a video
 * page when a row is tapped. onCreate binds the views and calls initData, whose worker thread
 * posts the category to the server and hands the returned JSONArray to the handler as message 0.
 * The handler runs on the main thread, where the activity and this Handler were created. It turns
 * each array element into a ProjectNameAdapter in projectls and attaches a fresh MyListAdapter. An
 * empty array shows tv_toast in place of the list.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.PostDataUtils;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//项目名称列表
public class ProjectNameActivity extends Activity {
    ListView lsProject;
    ImageView ivProjectBreak;
    String category;

    TextView tv_toast;


    /**
     * Rows shown by MyListAdapter. Only the handler fills it, appending without clearing, and
     * initData runs once from onCreate, so it holds one entry per element of that single response.
     */
    List<ProjectNameAdapter> projectls = new ArrayList<ProjectNameAdapter>();
    private MyListAdapter adapter;

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // A null array fails this check, so neither branch runs and both the list and tv_toast
            // keep the visibility the layout gives them.
            if (msg.what == 0 && msg.obj != null) {
                JSONArray jo = (JSONArray) msg.obj;
                try {
                    if (jo.length() > 0) {
                        for (int i = 0; i < jo.length(); i++) {
                            // getString throws JSONException when any of the four keys is missing;
                            // the catch then keeps the items read so far in projectls but never
                            // attaches the adapter, so no rows appear.
                            JSONObject jsonObject = jo.getJSONObject(i);
                            ProjectNameAdapter pro = new ProjectNameAdapter();
                            pro.setId(jsonObject.getString("_id"));
                            pro.setImage(jsonObject.getString("pic"));
                            pro.setLike(jsonObject.getString("like"));
                            pro.setTitle(jsonObject.getString("title"));
                            projectls.add(pro);
                        }
                        // The adapter is created and attached after the loop, so the ListView
                        // first reads projectls once it is complete.
                        adapter = new MyListAdapter();
                        lsProject.setAdapter(adapter);
                        lsProject.setVisibility(View.VISIBLE);
                        tv_toast.setVisibility(View.GONE);
                    } else {
                        lsProject.setVisibility(View.GONE);
                        tv_toast.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }


        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_project_name);
        // The extra serves both as the page title and as the key sent by initData; it is read
        // before initData starts, so the worker thread sees it.
        category = getIntent().getStringExtra("category");
        TextView title = (TextView) findViewById(R.id.project_name);
        title.setText(category);
        tv_toast = (TextView) findViewById(R.id.tv_toast);

        ivProjectBreak = (ImageView) findViewById(R.id.iv_project_break);
        lsProject = (ListView) findViewById(R.id.ls_project);

        ivProjectBreak.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        // The network call runs off the main thread, and the result travels back through handler
        // because views may only be touched on the main thread.
        new Thread() {
            public void run() {
                PostDataUtils pd = new PostDataUtils();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("category", category));
                // The category goes both in the POST body under "category" and on the end of the
                // URL, after UrlZhengMeBan.CHAZHAOXIANGMU.
                JSONArray jo = pd.postArrayData(params, UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.CHAZHAOXIANGMU + category);

                // what = 0 is the only code the handler acts on; obj carries the array, which may
                // be null.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = jo;
                handler.sendMessage(msg);
            }
        }.start();
    }


    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projectls.size();
        }

        @Override
        public Object getItem(int position) {
            return projectls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated and its views cached in a ViewHoder tag only
            // when convertView is null, otherwise the cached holder is reused.
            ViewHoder vh;
            if (convertView == null) {
                vh = new ViewHoder();
                convertView = View.inflate(getApplicationContext(), R.layout.activity_project_name_list, null);
                vh.proNameImage = (ImageView) convertView.findViewById(R.id.pro_name_image);
                vh.proNameSynopsis = (TextView) convertView.findViewById(R.id.pro_name_synopsis);
                vh.proNameWantto = (TextView) convertView.findViewById(R.id.pro_name_wantto);

                vh.acProjectToDoctor = (LinearLayout) convertView.findViewById(R.id.ac_project_to_doctor);

                convertView.setTag(vh);

            } else {
                vh = (ViewHoder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(projectls.get(position).getImage(), vh.proNameImage);
            // The like count string is shown with the suffix 人想做, so "12" becomes "12人想做".
            vh.proNameWantto.setText(projectls.get(position).getLike() + "人想做");
            vh.proNameSynopsis.setText(projectls.get(position).getTitle());

            // The listener is replaced on every bind, so a recycled row opens the video at its
            // current position rather than the one it was first built for.
            vh.acProjectToDoctor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), VideoDisplayActivity2.class);
                    // The item's _id goes to VideoDisplayActivity2 under the key "VideoId".
                    intent.putExtra("VideoId", projectls.get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHoder {
            LinearLayout acProjectToDoctor;
            ImageView proNameImage;
            TextView proNameSynopsis;
            TextView proNameWantto;
        }

    }
}
