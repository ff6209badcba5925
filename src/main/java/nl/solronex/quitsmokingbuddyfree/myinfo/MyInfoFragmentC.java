/*
 * Collects the price of a package, the number of cigarettes in it and a currency symbol, prefilled
 * from the "UserData" preferences, then moves on to MyInfoFragmentD. onCreateView loads the stored
 * user through fillData, opens one editor and wires the views. The currency dialog puts its index
 * into that shared editor, and the value is written only when Next passes validation and saveData
 * commits. Back replaces the page with MyInfoFragmentB without committing, so a currency picked
 * before going back is not stored.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class MyInfoFragmentC extends Fragment{
	
	private static final String LOG = "MyInfoFragmentC";
	private FragmentTransaction fTrans;
	private Button btnBack, btnNext;
	private TextView etCurrency;
	private EditText etPackagePrice, etCiggInPackage;
	private MyInfoFragmentB infoFragB;
	private MyInfoFragmentD infoFragD;
	private User user;
	private SharedPreferences sPref;
	private SharedPreferences.Editor ed;
	/**
	 * Order matters: the dialog stores the picked item's index as the currency int, and
	 * setCurrency reads this array by that same index. For example, a saved 1 shows the second
	 * entry on the next visit.
	 */
	private String[] currency = { "$", "\u20ac", "\u00A3", "\u00A5", "R", "Fr", "Kr", "P" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// fillData must run first, because it sets sPref, which the next line needs, and user,
		// which the prefill below reads.
		fillData();
		
		// One editor serves the whole page. The currency dialog and saveData both write into it,
		// and nothing reaches storage until saveData commits.
		ed = sPref.edit();
		
		View v = inflater.inflate(R.layout.fragment_myinfo_c, container, false);

		btnBack = (Button) v.findViewById(R.id.btn_back_myinfo_c);
		btnNext = (Button) v.findViewById(R.id.btn_next_myinfo_c);
		
		etPackagePrice = (EditText) v.findViewById(R.id.et_package_price);
		etCiggInPackage = (EditText) v.findViewById(R.id.et_cigarets_in_package);
		etCurrency = (TextView) v.findViewById(R.id.et_currency);
		
		// Fresh page instances are made on every build, so the neighbour page fills itself from
		// preferences in its own onCreateView.
		infoFragB = new MyInfoFragmentB();
		infoFragD = new MyInfoFragmentD();
		
		
		// 0 is fillData's default when nothing is stored, so an unset price leaves the field empty
		// rather than showing 0.0.
		if (user.getPackagePrice() != 0) {
			etPackagePrice.setText(String.valueOf(user.getPackagePrice()));
		}
		
		// This runs after the price text is set and reformats it to two decimals, so a stored 5.5
		// shows as 5.50. With an empty field it does nothing.
		setMoneyTextWatcher();
		
		if (user.getSiggInPackage() != 0) {
			etCiggInPackage.setText(String.valueOf(user.getSiggInPackage()));
		}
		
		setCurrency(user.getCurrency()); 
		
		
		etCurrency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				createCurrencyDialog().show();
				
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The checks run in the order price, count, currency, and only the first empty
				// field gets its dialog. Nothing is saved until all three pass.
				if (etPackagePrice.getText().toString().equals("")) {
					createDialog(getActivity().getResources().getString(R.string.dialog_myinfo3_first_non_complete));
				} else if (etCiggInPackage.getText().toString().equals("")) {
					createDialog(getActivity().getResources()
							.getString(R.string.dialog_myinfo3_sec_non_complete));
				} else if (etCurrency.getText().toString().equals("")) {
					createDialog(getActivity().getResources()
							.getString(R.string.dialog_myinfo3_thr_non_complete));
				} else {
					
					float price;
					try {
						// The comma is turned into a dot so that "4,75" parses as 4.75.
						price = Float.parseFloat(etPackagePrice.getText().toString().replace(',', '.'));
					} catch (NumberFormatException e) {
						// A lone separator is no price, so it gets the empty price's dialog.
						createDialog(getActivity().getResources().getString(R.string.dialog_myinfo3_first_non_complete));
						return;
					}
					// The commit inside saveData also writes any currency index the dialog put
					// into ed earlier.
					saveData(price,
							Integer.parseInt(etCiggInPackage.getText().toString()), etCurrency.getText().toString());
					setFragment(infoFragD);
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setFragment(infoFragB);
			}
		});

		return v;
	}
	
	private void setMoneyTextWatcher(){
		if(etPackagePrice.getText().toString()!=null && !etPackagePrice.getText().toString().equals("")){
			float p = Float.valueOf(etPackagePrice.getText().toString());
			 etPackagePrice.setText(new DecimalFormat("0.00").format(p));
			
		}
	}
	
	private AlertDialog createCurrencyDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.choose_currency)
		       .setItems(currency, new DialogInterface.OnClickListener() {
		           // Each case puts the index into the shared editor and shows the matching
		           // symbol. The index only reaches storage when saveData later commits ed.
		           public void onClick(DialogInterface dialog, int which) {
		               // The 'which' argument contains the index position
		               // of the selected item
		        	   switch (which){
		        	   case 0:
		        		   ed.putInt("currency", 0);
		        		   etCurrency.setText("$");
		        		   break;
		        	   case 1:
		        		   ed.putInt("currency", 1);
		        		   etCurrency.setText("\u20ac");
		        		   break;
		        	   case 2:
		        		   ed.putInt("currency", 2);
		        		   etCurrency.setText("\u00A3");
		        		   break;
		        	   case 3:
		        		   ed.putInt("currency", 3);
		        		   etCurrency.setText("\u00A5");
		        		   break;
		        	   case 4:
		        		   ed.putInt("currency", 4);
		        		   etCurrency.setText("R");
		        		   break;
		        	   case 5:
		        		   ed.putInt("currency", 5);
		        		   etCurrency.setText("Fr");
		        		   break;
		        	   case 6:
		        		   ed.putInt("currency", 6);
		        		   etCurrency.setText("Kr");
		        		   break;
		        	   case 7:
		        		   ed.putInt("currency", 7);
		        		   etCurrency.setText("P");
		        		   break;
		        		   
		        	   }
		           }
		       });
		return builder.create();
	}
	
	private void setCurrency(int saveCurrency){
		// A saved symbol is shown only once a nonzero priority is stored, and fillData reads
		// priority with default 0. saveCurrency must fall within the eight array entries.
		if(user.getPriority()!=0){
			etCurrency.setText(currency[saveCurrency]);

		}
	}

	/**
	 * Replaces whatever sits in tab_content. It goes through getActivity(), so the fragment must
	 * still be attached.
	 */
	public void setFragment(Fragment fragment) {
		fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		fTrans.replace(R.id.tab_content, fragment);
		fTrans.commit();
	}

	/**
	 * OK only dismisses the dialog, leaving the user on this page to fill the missing field.
	 */
	private void createDialog(String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();
	}
	
	/**
	 * Commits the price and count together with any currency index the dialog has already put into
	 * ed.
	 */
	private void saveData(float packagePrice, int siggInPackage, String currency){
			
		ed.putFloat("package_price", packagePrice);	
		ed.putInt("sigg_in_package", siggInPackage);
		ed.commit();
	}
	
	private void fillData(){
		// Every User field is read with a default, so on a first run the price, count, currency
		// and priority are all zero.
		sPref = getActivity().getSharedPreferences("UserData",	getActivity().MODE_PRIVATE);
		user = new User(sPref.getString("name", ""),
				sPref.getBoolean("female", true), 
				sPref.getLong("stop_date", 0),
				sPref.getInt("sigg_per_day", 0), 
				sPref.getFloat("package_price", 0), 
				sPref.getInt("sigg_in_package", 0),
				sPref.getInt("currency", 0), 
				sPref.getString("languages", ""), 
				sPref.getInt("priority", 0), 
				sPref.getLong("reg_datetime", 0),
				sPref.getString("timezone", ""),
				sPref.getString("version_type", ""), 
				sPref.getBoolean("notiff", true), 
				sPref.getLong("stop_time", 0));
	}
		
	

}
