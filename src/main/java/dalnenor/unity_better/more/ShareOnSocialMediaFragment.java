/*
 * Inflates the share screen, wires both buttons to the one onClick, and there either pops the
 * fragment back stack or builds a plain-text send intent holding a store link made from the
 * running package name.
 */
package dalnenor.unity_better.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.R;

/**
 * Shares the app's store link through the system share chooser.
 */
public class ShareOnSocialMediaFragment extends Fragment implements View.OnClickListener {
	private ImageView btnBack;
	private Button btnShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_app_screen, container, false);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnShare = (Button) view.findViewById(R.id.btnShare);
		((TextView) view.findViewById(R.id.tvTitle)).setText("Share");
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			// Pops the top back stack entry, returning to the previous screen when this fragment
			// was added with addToBackStack.
			getParentFragmentManager().popBackStack();
		} else if (v.equals(btnShare)) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			// The package name comes from the running activity, so the link names whatever id the
			// app is installed under.
			share.putExtra(Intent.EXTRA_TEXT, "Join me on Better: https://play.google.com/store/apps/details?id="
					+ requireActivity().getPackageName());
			// createChooser makes the system show the app picker on every share, even if the user
			// set a default app for text.
			startActivity(Intent.createChooser(share, "Share via"));
		}
	}
}
