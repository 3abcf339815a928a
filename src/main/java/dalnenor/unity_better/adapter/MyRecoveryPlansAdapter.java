/*
 * Shows a list of questions, each with the same six answer choices taken from the first bean, and
 * reports each pick to a callback. The constructor copies the first bean's questions and answers
 * into two lists, and onBindViewHolder reads them by row position and by fixed answer index 0 to
 * 5. Each row's checked button id is kept in checkedAnswers, so a recycled row shows its own
 * choice. When the user checks a button, the listener finds the answer id by matching the button's
 * text. It then passes position, question text, question id, answer text and answer id to the
 * callback.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.MyRecoveryPlansBean;
import dalnenor.unity_better.callbacklistners.MyRecoveryPlansQuestionsAnswerCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyRecoveryPlansAdapter extends RecyclerView.Adapter<MyRecoveryPlansAdapter.MyRecoveryPlansAdapterViewHolder> {
    private Context context;
    List<MyRecoveryPlansBean> listData;
    MyRecoveryPlansQuestionsAnswerCallBack myRecoveryPlansQuestionsAnswerCallBack;
    /**
     * Copies of the first bean's question and answer lists. Only element 0 of listData is ever
     * read, so any later beans in it are ignored.
     */
    List<MyRecoveryPlansBean.Question> listDataQues = new ArrayList<>();
    List<MyRecoveryPlansBean.Answer> listDataAns = new ArrayList<>();
    /**
     * Maps a row position to the id of its checked radio button. A row missing from it reads as
     * View.NO_ID, which leaves its group with nothing checked.
     */
    private final SparseIntArray checkedAnswers = new SparseIntArray();

    public MyRecoveryPlansAdapter(Context context, List<MyRecoveryPlansBean> listData,
                                  MyRecoveryPlansQuestionsAnswerCallBack myRecoveryPlansQuestionsAnswerCallBack) {
        this.context = context;
        this.listData = listData;
        this.myRecoveryPlansQuestionsAnswerCallBack = myRecoveryPlansQuestionsAnswerCallBack;
        // listData must hold at least one bean or get(0) throws. The lists are filled once here,
        // so later changes to that bean's lists are not seen by onBindViewHolder, though
        // getItemCount still reads the bean directly.
        listDataQues.addAll(listData.get(0).getQuestions());
        listDataAns.addAll(listData.get(0).getAnswers());
    }

    @NonNull
    @Override
    public MyRecoveryPlansAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_recovery_plans, parent, false);
        MyRecoveryPlansAdapter.MyRecoveryPlansAdapterViewHolder holder = new MyRecoveryPlansAdapter.MyRecoveryPlansAdapterViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyRecoveryPlansAdapterViewHolder holder, final int position) {
        holder.ques.setText(listDataQues.get(position).getQuestion());
        // Every row gets the same six answer labels in order, so listDataAns needs at least six
        // entries or get throws IndexOutOfBoundsException.
        holder.radioButton1.setText(listDataAns.get(0).getAnswer());
        holder.radioButton2.setText(listDataAns.get(1).getAnswer());
        holder.radioButton3.setText(listDataAns.get(2).getAnswer());
        holder.radioButton4.setText(listDataAns.get(3).getAnswer());
        holder.radioButton5.setText(listDataAns.get(4).getAnswer());
        holder.radioButton6.setText(listDataAns.get(5).getAnswer());

        // The listener is removed before restoring the saved check. Otherwise check() would run
        // the listener left from this holder's previous position and report a stale answer for
        // that row.
        holder.radioGroup.setOnCheckedChangeListener(null);
        // Restores this row's choice. For a row never answered, NO_ID clears the group, so a
        // recycled view does not show another row's pick.
        holder.radioGroup.check(checkedAnswers.get(position, View.NO_ID));

        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stored first so the choice survives when the row scrolls away and is bound again
                // later.
                checkedAnswers.put(position, checkedId);
                // This will get the radiobutton in the radiogroup that was checked
                int radioButtonID = holder.radioGroup.getCheckedRadioButtonId();
                View radioButton = holder.radioGroup.findViewById(radioButtonID);
                int idx = holder.radioGroup.indexOfChild(radioButton);
                RadioButton rb = (RadioButton) holder.radioGroup.getChildAt(idx);
                String ansAssociatedWithQuestion = rb.getText().toString();
                int selectedAnswerId = 0;
                // Finds the answer id by comparing label text. If no answer matches,
                // selectedAnswerId stays 0, and if two answers share a label, the later one's id
                // wins. For example, checking the third button, whose text came from
                // listDataAns.get(2), yields that entry's answer id unless a later entry has the
                // same text.
                for (int i = 0; i < listDataAns.size(); i++) {
                    if (ansAssociatedWithQuestion.equals(listDataAns.get(i).getAnswer())) {
                        selectedAnswerId = listDataAns.get(i).getAnswerId();
                    }
                }
                // All six cases make the same callback. An id that is not one of these six buttons
                // reports nothing.
                switch (holder.radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButtonMeeting1:
                        myRecoveryPlansQuestionsAnswerCallBack.onAnswerofQuestion(position
                                , listDataQues.get(position).getQuestion()
                                , listDataQues.get(position).getQuestionId()
                                , ansAssociatedWithQuestion, selectedAnswerId);
                        break;
                    case R.id.radioButton2:
                        myRecoveryPlansQuestionsAnswerCallBack.onAnswerofQuestion(position
                                , listDataQues.get(position).getQuestion()
                                , listDataQues.get(position).getQuestionId()
                                , ansAssociatedWithQuestion, selectedAnswerId);
                        break;
                    case R.id.radioButton3:
                        myRecoveryPlansQuestionsAnswerCallBack.onAnswerofQuestion(position
                                , listDataQues.get(position).getQuestion()
                                , listDataQues.get(position).getQuestionId()
                                , ansAssociatedWithQuestion, selectedAnswerId);
                        break;
                    case R.id.radioButton4:
                        myRecoveryPlansQuestionsAnswerCallBack.onAnswerofQuestion(position
                                , listDataQues.get(position).getQuestion()
                                , listDataQues.get(position).getQuestionId()
                                , ansAssociatedWithQuestion, selectedAnswerId);
                        break;
                    case R.id.radioButton5:
                        myRecoveryPlansQuestionsAnswerCallBack.onAnswerofQuestion(position
                                , listDataQues.get(position).getQuestion()
                                , listDataQues.get(position).getQuestionId()
                                , ansAssociatedWithQuestion, selectedAnswerId);
                        break;
                    case R.id.radioButton6:
                        myRecoveryPlansQuestionsAnswerCallBack.onAnswerofQuestion(position
                                , listDataQues.get(position).getQuestion()
                                , listDataQues.get(position).getQuestionId()
                                , ansAssociatedWithQuestion, selectedAnswerId);
                        break;

                }
            }

        });


    }

    @Override
    public int getItemCount() {
        // Reads the question count from the first bean itself rather than from listDataQues. The
        // two agree as long as that bean's question list has not changed since construction.
        return listData.get(0).getQuestions().size();
    }

    public static class MyRecoveryPlansAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView ques;
        public RadioGroup radioGroup;
        private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6;

        public MyRecoveryPlansAdapterViewHolder(View view) {
            super(view);
            ques = (TextView) view.findViewById(R.id.ques);
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            radioButton1 = (RadioButton) view.findViewById(R.id.radioButtonMeeting1);
            radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
            radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);
            radioButton4 = (RadioButton) view.findViewById(R.id.radioButton4);
            radioButton5 = (RadioButton) view.findViewById(R.id.radioButton5);
            radioButton6 = (RadioButton) view.findViewById(R.id.radioButton6);
        }
    }

}
