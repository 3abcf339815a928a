/*
 * Carries a recovery-plan assessment response: an error code, two message strings, a flag, and two
 * lists of the nested Answer and Question types, each with its own id. Nothing in this class links
 * answers to questions, so any pairing by id is left to callers.
 */
package dalnenor.unity_better.bean;

import java.util.ArrayList;
import java.util.List;

public class MyRecoveryPlansBean {

    private Integer ErrCode;
    private String ErrorString;
    /**
     * This is a boxed Boolean, so it is null, not false, until set, and unboxing it in a condition
     * would throw a NullPointerException.
     */
    private Boolean IsAssementactive;
    private String ReturnMessage;
    /**
     * Both lists start empty, so loops over them work before any setter runs. Passing null to
     * setAnswers or setQuestions removes that default.
     */
    private List<Answer> Answers = new ArrayList<Answer>();
    private List<Question> Questions = new ArrayList<Question>();

    public Integer getErrCode() {
        return ErrCode;
    }

    public void setErrCode(Integer errCode) {
        this.ErrCode = errCode;
    }

    public String getErrorString() {
        return ErrorString;
    }

    public void setErrorString(String errorString) {
        this.ErrorString = errorString;
    }

    public Boolean getIsAssementactive() {
        return IsAssementactive;
    }

    public void setIsAssementactive(Boolean isAssementactive) {
        this.IsAssementactive = isAssementactive;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.ReturnMessage = returnMessage;
    }

    public List<Answer> getAnswers() {
        return Answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.Answers = answers;
    }

    public List<Question> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<Question> questions) {
        this.Questions = questions;
    }

    /**
     * Static, so instances are created without an enclosing MyRecoveryPlansBean. The field Answer
     * shares the class name, and in expressions that name resolves to the field.
     */
    public static class Answer {

        private Integer AnswerRating;
        private Integer AnswerId;
        private String Answer;

        public Integer getAnswerRating() {
            return AnswerRating;
        }

        public void setAnswerRating(Integer answerRating) {
            this.AnswerRating = answerRating;
        }

        public Integer getAnswerId() {
            return AnswerId;
        }

        public void setAnswerId(Integer answerId) {
            this.AnswerId = answerId;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            this.Answer = answer;
        }
    }

    /**
     * Same shape as Answer: an id plus a text field that carries the class name.
     */
    public static class Question {

        private Integer QuestionId;
        private String Question;

        public Integer getQuestionId() {
            return QuestionId;
        }

        public void setQuestionId(Integer questionId) {
            this.QuestionId = questionId;
        }

        public String getQuestion() {
            return Question;
        }

        public void setQuestion(String question) {
            this.Question = question;
        }
    }
}
