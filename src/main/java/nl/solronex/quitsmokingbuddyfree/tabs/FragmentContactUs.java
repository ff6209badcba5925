/*
 * Runs a contact form tab. It hides the activity banner, and on send it requires an email and a
 * message plus an active network. It then posts both in a background MailRequest to a fixed mail
 * script, clears the form and shows a progress bar. A reply that has a result hides the bar, shows
 * the message_contact toast and swaps the tab content for HomeFragment. Any exception in the
 * request instead restarts MainActivity on the main thread. editTextDialog offers a dialog that
 * fills the message field.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// this fragment collects email from user, and sends it to a specified mail

public class FragmentContactUs extends BaseTabFragment {
	
	// variables
	private FragmentTransaction fTrans;
    private ProgressBar prBar;
    private EditText etEmail, messageField, etName;
    private Button btnSend;

    // logging
    private static final String LOG = "FragmentContactUs";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// view
		View v = inflater.inflate(	R.layout.fragment_contact_us, container, false);

        //hide banner
        LinearLayout banner = (LinearLayout) getActivity().findViewById(R.id.banner);
        // The banner belongs to the activity layout, so it is found through getActivity rather
        // than this fragment's view.
        banner.setVisibility(View.GONE);

        // layout
        prBar = (ProgressBar) v.findViewById(R.id.pr_bar_mail);
        etName = (EditText) v.findViewById(R.id.et_contact_name);
        etEmail = (EditText) v.findViewById(R.id.et_contact_email);
        btnSend = (Button)v.findViewById(R.id.btn_contact_send);
        messageField = (EditText)v.findViewById(R.id.et_contact_message);

        // Loads user from the shared preferences via BaseTabFragment.
        fillData();


        btnSend.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
                // The name field is optional; only empty email or message fields trigger the
                // dialog_goal_non_complete toast.
                if (!etEmail.getText().toString().equals("") && !messageField.getText().toString().equals("")){
                    if(checkInternetConnection()){
                        // Parameter order matches doInBackground: URL, sender email, and the
                        // message with a fixed marker appended. The name is not sent.
                        new MailRequest().execute("https://mail.appserver.example/webservices/PaidApp/sendmail.php", etEmail.getText().toString(), messageField.getText().toString()+"    //From Android app");
                        // Fields are cleared and the bar shown before any reply arrives, so the
                        // typed text is gone even if sending fails.
                        etEmail.setText("");
                        messageField.setText("");
                        etName.setText("");
                        prBar.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(getActivity(), "Internet Connection Not Present", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.dialog_goal_non_complete),
                            Toast.LENGTH_LONG).show();
                }

            }
		});
		
		return v;
	}

    public class MailRequest extends AsyncTask<String, String, String> {

        private JSONObject json;
        private String responseRequest;

        @Override
        protected String doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();
            JSONObject json = new JSONObject();

            try{

                HttpPost post = new HttpPost(params[0]);
                // The limit covers only connecting; reading the reply has no timeout here.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit

                json.put("from", params[1]);
                json.put("message", params[2]);

                List<NameValuePair> nVP = new ArrayList<NameValuePair>(2);
                // The server gets one URL-encoded form field, JsonObject, holding the JSON text
                // with "from" and "message".
                nVP.add(new BasicNameValuePair("JsonObject", json.toString()));
                post.setEntity(new UrlEncodedFormEntity(nVP));

                HttpResponse response = client.execute(post);

                JSONObject jsonResponse = new JSONObject(EntityUtils.toString(response.getEntity()));
                // Assigned only after the whole exchange succeeds; onPostExecute treats null as
                // failure.
                responseRequest = jsonResponse.getString("result");

            }catch(Exception e){
                // On any failure, restarts MainActivity and finishes the current one, on the main
                // thread and only while this fragment is still attached.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(),MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                Log.v(LOG, "Exp = " + e.toString());
            }
            // Runs after both success and failure, releasing this client's connections.
            client.getConnectionManager().shutdown();

            return null;
        }

        /**
         * Shows the fixed message_contact text once the server answered with a result, then
         * returns to HomeFragment. A failed request or a screen already left shows nothing here.
         */
        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null || responseRequest == null) {
                return;
            }

            // The bar is looked up through the activity, which hosts this fragment's inflated
            // view.
            ProgressBar pB = (ProgressBar)getActivity().findViewById(R.id.pr_bar_mail);
            pB.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.message_contact), Toast.LENGTH_LONG).show();
            // Leaves the form by replacing tab_content with a new HomeFragment.
            setFragment(new HomeFragment());
            super.onPostExecute(result);
        }
    }

    /**
     * Replaces whatever occupies tab_content. commit must run before the activity saves its state,
     * or FragmentManager throws.
     */
    public void setFragment(Fragment fragment){
		fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		fTrans.replace(R.id.tab_content, fragment);
		fTrans.commit();
	}


    /**
     * A null active network means no default connection; otherwise it must be both available and
     * connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Asks for text in a dialog. OK replaces messageField's content with the typed text, and No
     * closes the dialog without changes.
     */
    private void editTextDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getResources().getString(R.string.message));
        final EditText input = new EditText(getActivity());
        alert.setView(input);
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                messageField.setText(input.getText());
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }
}
