/*
 * Posts a contact message to a web script and reports the server's reply to the user. The
 * constructor stores the user, hosting activity and device id, opens the private "UserData"
 * preferences and creates one MailRequest in the public mailRequest field. A caller executes that
 * task with a URL, a sender and a message. doInBackground sends them as one JSON text in a form
 * field and keeps the reply's "result" string. onPostExecute then runs on the main thread, hides
 * the pr_bar_mail progress bar and shows that string as a toast.
 */
package nl.solronex.quitsmokingbuddyfree.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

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

public class ServerRequest {

	// comunications
    public  MailRequest  mailRequest;

	// variables
	private String deviceId;
	
	// classes
	private FragmentActivity activity;
	private SharedPreferences sPref;
	private User user;

	// logging
	private static final String LOG = "ServerRequest";

	// default settings
    private boolean register = false;

	/**
	 * An AsyncTask instance can run only once, so the single MailRequest built here allows one
	 * execute per ServerRequest.
	 */
	public ServerRequest(User user, FragmentActivity activity, String deviceId){
        mailRequest = new MailRequest();
		this.user = user;
		this.activity = activity;
		this.deviceId = deviceId;
		sPref = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
	}

	public class MailRequest extends AsyncTask<String, String, String> {

        private JSONObject json;
        private String responseRequest;

        @Override
        protected String doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();
            JSONObject json = new JSONObject();

            try{

                // params must hold at least three values in this order: URL, sender, message.
                // Fewer values make the indexing throw, the catch logs it, and responseRequest
                // stays unset.
                HttpPost post = new HttpPost(params[0]);
                // The 10000 ms limit covers only opening the connection, not reading the reply.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit

                json.put("from", params[1]);
                json.put("message", params[2]);

                List<NameValuePair> nVP = new ArrayList<NameValuePair>(2);
                nVP.add(new BasicNameValuePair("JsonObject", json.toString()));
                post.setEntity(new UrlEncodedFormEntity(nVP));

                HttpResponse response = client.execute(post);

                // The reply body must parse as a JSON object with a "result" string; otherwise the
                // exception skips the assignment below.
                JSONObject jsonResponse = new JSONObject(EntityUtils.toString(response.getEntity()));
                Log.v(LOG, "MailRequest jsonResponse result - " + jsonResponse.getString("result"));
                responseRequest = jsonResponse.getString("result");

            }catch(Exception e){
                // A toast needs the main thread: onPostExecute shows responseRequest there.
                Log.v(LOG, "Exp = " + e.toString());
            }
            // Runs after both success and failure, releasing this client's connections.
            client.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The bar is looked up by id in the whole activity, not in a fragment view.
            ProgressBar pB = (ProgressBar)activity.findViewById(R.id.pr_bar_mail);
            pB.setVisibility(View.GONE);
            Toast.makeText(activity, responseRequest, Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }
}
