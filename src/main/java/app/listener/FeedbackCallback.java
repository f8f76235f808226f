/*
 * Receives the outcome of a feedback request for its owning fragment. For a non-zero result code
 * or a transport failure, it posts a toast runnable to the UI thread.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class FeedbackCallback implements Analytics.ResultCallback {

	public final AboutMeFragment owner;

	public FeedbackCallback(AboutMeFragment aboutMeFragment) {
		this.owner = aboutMeFragment;
	}

	@Override
	public final void onResult(int code, String ret) {
		if (code != 0) {
			// A fragment with no activity has nowhere to run UI work, so the result is dropped.
			if(owner.getActivity() == null)
				return;

			owner.getActivity().runOnUiThread(new DataErrorToastRunnable(this, ret));
		}
	}

	@Override
	public final void onFailure(int code, String error) {
		if(owner.getActivity() == null)
			return;

		owner.getActivity().runOnUiThread(new ErrorToastRunnable(this, error));
	}
}
