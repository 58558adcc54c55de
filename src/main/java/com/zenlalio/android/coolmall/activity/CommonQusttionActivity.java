/*
 * Shows the frequently asked questions as a list in which each row pairs a question with its
 * answer. Both come from string-array resources read once in onCreate. The inner adapter reads the
 * activity's two arrays directly, so they must be loaded before the adapter is set, and row n
 * takes entry n of each. The back control in the title bar closes the screen, and onResume and
 * onPause report the page to Umeng analytics under TAG.
 */
package com.zenlalio.android.coolmall.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.R;

/**
 * 常见问题: each question of coolmall_comm_question_array above the answer at its index in
 * coolmall_comm_answer_array.
 */
public class CommonQusttionActivity extends CoolMallBaseActivity implements View.OnClickListener {
    /**
     * Page name given to MobclickAgent; onPageStart and onPageEnd must use the same one for the
     * visit to be paired.
     */
    private static final String TAG = "CommonQusttionActivity";

    private String[] mQuestions;
    private String[] mAnswers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.common_qusttion_activity_layout);
        setScreenTitle(getString(R.string.title_activity_common_qusttion));
        findViewById(R.id.click_back_parent).setOnClickListener(this);
        // Both arrays must be read before setAdapter below, since getCount and getView use them.
        // The answers need at least as many entries as the questions, or getView throws
        // ArrayIndexOutOfBoundsException.
        mQuestions = getResources().getStringArray(R.array.coolmall_comm_question_array);
        mAnswers = getResources().getStringArray(R.array.coolmall_comm_answer_array);
        ListView listView = (ListView)findViewById(R.id.common_question_listview);
        listView.setAdapter(new QuestionAdapter(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.click_back_parent) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    private class QuestionAdapter extends BaseAdapter {
        private Context context;

        public QuestionAdapter(Context context) {
            this.context = context;
        }

        /**
         * The row count follows the questions only, so answers beyond that count are never shown.
         */
        public int getCount() {
            return mQuestions.length;
        }

        public Object getItem(int position) {
            return mQuestions[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when the list has none to recycle, and keeps its two TextViews in a
         * ViewHolder tag so reused rows skip findViewById. Both texts are set on every call
         * because a recycled row still shows its previous position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.common_queation_item_layout, parent, false);
                viewHolder.mQuestionTv = (TextView)convertView.findViewById(R.id.question_tv);
                viewHolder.mAnswerTv = (TextView)convertView.findViewById(R.id.answer_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.mQuestionTv.setText(mQuestions[position]);
            viewHolder.mAnswerTv.setText(mAnswers[position]);
            return convertView;
        }

        class ViewHolder {
            TextView mQuestionTv;
            TextView mAnswerTv;
        }
    }
}
