package app.listener;

import com.example.ffmpeg_test.UpdateProActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the upgrade plans from the backend's answer into choices, then has the handler build
 * the tabs (message 1), or show the load error (message 2) when the answer is an error or
 * cannot be read.
 */
public final class UpdateProResultRunnable implements Runnable {
    public final UpdateProCallback owner;
    public final int state;
    public final String info;

    public UpdateProResultRunnable(UpdateProCallback owner, int state, String info) {
        this.owner = owner;
        this.state = state;
        this.info = info;
    }

    @Override
    public final void run() {
        UpdateProActivity activity = owner.activity;
        // Any nonzero state counts as an error, and info is then not parsed at all.
        if (state != 0) {
            activity.handler.sendEmptyMessage(2);
            return;
        }
        try {
            // The answer must be a JSON array of plan objects. Anything else throws JSONException
            // and ends in message 2.
            JSONArray plans = new JSONArray(info);
            ArrayList<UpdateProActivity.ProChoice> choices = new ArrayList<>();
            for (int i = 0; i < plans.length(); i++) {
                // getJSONObject throws when an element is not an object, so one bad entry fails
                // the whole list and no choices are set.
                JSONObject plan = plans.getJSONObject(i);
                UpdateProActivity.ProChoice choice = new UpdateProActivity.ProChoice();
                // optString gives an empty string for a missing key, so a plan with absent fields
                // still parses.
                choice.choiceId = plan.optString("choiceId");
                choice.title = plan.optString("title");
                choice.fee = plan.optString("fee");
                choice.feeDesc = plan.optString("feeDesc");
                choice.desc = plan.optString("desc");
                choice.payId = plan.optString("payId");
                choices.add(choice);
            }
            // choices is set before message 1 is sent, so the handler sees the new list. An empty
            // array still sends message 1, with no choices.
            activity.choices = choices;
            activity.handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
