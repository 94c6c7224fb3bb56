/*
 * Shows a tutorial page from the "layoutId" layout and wires its store button to
 * MarketClickListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class MarketFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getActivity() is taken once here and held by the listener for its whole life.
		FragmentActivity activity = getActivity();
		View goToPlayMarketPro = view.findViewById(R.id.goto_play_market_pro);
		// The layout must contain goto_play_market_pro, or this call throws.
		goToPlayMarketPro.setOnClickListener(
				new MarketClickListener(this, activity));
	}
}
