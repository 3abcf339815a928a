package dalnenor.unity_better.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.R;

/**
 * Shows the "url" argument (a web page, or an asset page such as
 * file:///android_asset/about_unity.html) under the "title" argument. Every opener puts itself on
 * the back stack, so Back pops it.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {
	private ImageView btnBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_view_screen, container, false);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("title"));
		WebView webView = (WebView) view.findViewById(R.id.webView);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getArguments().getString("url");
		if (url != null) {
			webView.loadUrl(url);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			getParentFragmentManager().popBackStack();
		}
	}
}
