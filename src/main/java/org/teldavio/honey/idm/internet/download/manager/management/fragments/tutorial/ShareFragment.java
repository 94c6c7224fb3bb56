/*
 * Shows a tutorial share page from the "layoutId" layout and attaches click listeners to its like
 * button and, when the layout has one, its second share button.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class ShareFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View likeButton = view.findViewById(R.id.btn_like);
		// btn_like must exist in every layout used here, since it is not null-checked.
		likeButton.setOnClickListener(new LikeClickListener(this));
		View vkontakteButton = view.findViewById(R.id.btn_vkontakte);
		// The second button is optional, so layouts without it still work.
		if (vkontakteButton != null) {
			vkontakteButton.setOnClickListener(new VkontakteClickListener(this));
		}
	}
}
