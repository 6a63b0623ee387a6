package renlaro.com.im.library.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a questionnaire (/getQuestionDetail base or question list); type is text, radio,
 * textarea or checkbox. _id is set on the device to find the item's stored answer.
 */
public class QuestionBean implements Serializable {
    private String _id;
    private String key;
    private String label;
    private String type;
    private String item_default;
    private String value;
    private List<DataBean> item_values;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getItem_default() {
        return item_default;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<DataBean> getItem_values() {
        return item_values;
    }

    /**
     * The options as JSON text, as stored in Question.item_values.
     */
    public String getItemValuesJson() {
        return new Gson().toJson(item_values);
    }

    public static class DataBean implements Serializable {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
