/*
 * Shows the info screen and wires its four controls, hiding the host activity's banner while this
 * view is built. About and Contact Us swap a new fragment into the tab content area and push the
 * change onto the back stack. The Facebook icon opens a URL taken from a string resource. Rate Us
 * opens the store page for this app's own package and shows a toast when no app can handle that
 * link.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.tabs.FragmentAbout;
import nl.solronex.quitsmokingbuddyfree.tabs.FragmentContactUs;

public class InfoFragment extends Fragment {
    private FragmentTransaction fTrans;
    private Button btnAbout, btnContactUs;
    private ImageView icFacebook;
    private ImageView btnRateUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The banner lives in the hosting activity's layout, not in this fragment's view, so it is
        // looked up through getActivity(). That layout must contain a view with id banner.
        LinearLayout bannerContainer = getActivity().findViewById(R.id.banner);

        View v = inflater.inflate(R.layout.fragment_info, container, false);
        bannerContainer.setVisibility(View.GONE);


        btnAbout = v.findViewById(R.id.btn_about);
        btnContactUs = v.findViewById(R.id.btn_contact_us);
        icFacebook = v.findViewById(R.id.ic_facebook);
        btnRateUs = v.findViewById(R.id.btn_rate_us);


        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new fragment instance, so nothing is kept from an earlier
                // visit.
                setFragment(new FragmentAbout());
            }
        });

        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new FragmentContactUs());
            }
        });

        icFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFacebook();
            }
        });

        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getActivity().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Couldn't launch the market",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    public void setFragment(Fragment fragment) {
        fTrans = getActivity().getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.tab_content, fragment);
        // Because the change goes on the back stack, pressing back returns to this info screen.
        // The wizard fragments' setFragment methods below do not do this.
        fTrans.addToBackStack(null);
        fTrans.commit();
    }

    private void sendFacebook() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the resource URL lets the system choose which app handles it.
        i.setData(Uri.parse(getResources().getString(R.string.url_facebook)));
        startActivity(i);
    }
}
