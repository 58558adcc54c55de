/*
 * Opens the common-questions screen with a new-task intent and checks its contents. The list must
 * have one row per entry of the question array. The last row must pair the last question with the
 * last answer. The title bar must show the screen's title string.
 */
package com.zenlalio.android.coolmall.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonQusttionActivityTest {

    @Test
    public void eachQuestionStandsAboveItsAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonQusttionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonQusttionActivity activity = Robolectric.buildActivity(CommonQusttionActivity.class, intent).setup().get();
        Resources res = activity.getResources();
        String[] questions = res.getStringArray(R.array.coolmall_comm_question_array);
        String[] answers = res.getStringArray(R.array.coolmall_comm_answer_array);
        ListView list = (ListView) activity.findViewById(R.id.common_question_listview);
        assertEquals(questions.length, list.getAdapter().getCount());
        // Rows pair the two arrays by index, so checking the last row catches an answer array that
        // is shorter than the questions or shifted by one.
        int last = questions.length - 1;
        // The row is built from the adapter, so it can be checked even where it would sit below
        // the screen.
        View row = list.getAdapter().getView(last, null, list);
        assertEquals(questions[last], ((TextView) row.findViewById(R.id.question_tv)).getText().toString());
        assertEquals(answers[last], ((TextView) row.findViewById(R.id.answer_tv)).getText().toString());
        assertEquals(res.getString(R.string.title_activity_common_qusttion),
                ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
    }
}
