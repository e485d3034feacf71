/*
 * A plain fragment that inflates its layout and records "MASSAGE" as G.currentPage each time it
 * resumes; it fetches no data.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.cyriren.takhfifmarket.G;
import ir.cyriren.takhfifmarket.R;

public class MassageFragment extends Fragment {

	public View massageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, 
			final ViewGroup container,
			final Bundle savedInstanceState) {

		final Context context = container.getContext();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		massageView = inflater.inflate(R.layout.fragment_massage, container, false);
		
		return massageView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		G.currentPage = "MASSAGE";
	}
	
}
