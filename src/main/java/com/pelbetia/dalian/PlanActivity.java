/*
 * A simple income and expense ledger, kept as two parallel strings in the "Bill"
 * SharedPreferences. Entries are joined with "##", and both strings share the same index order.
 * onAdd or onDecline checks the amount and switches the screen to reason entry. onConfirmAdd and
 * ConfirmAdd then append one entry to both strings and restore the screen. refreshList re-reads
 * both strings after every change to rebuild the list and the running total. A long press stores
 * the row position in selectwhich, and the dialog's Yes listener rewrites both strings without
 * that entry.
 */
package com.pelbetia.dalian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PlanActivity extends Activity{
	private ListView listView;
	
	private EditText numedit;
	private EditText reasonedit;
	private TextView totalNum;
	private Button btnaddtime;
	private Button btnconfirmadd;
	private Button btncanceladd;
	private Button btnadd;
	private Button btndecline;
	
	private SharedPreferences sp;
	/**
	 * A single editor is created in onCreate and reused by every write. Each write ends with
	 * commit.
	 */
	private SharedPreferences.Editor editor;   
	
	private String reason;
	/**
	 * Holds the checked amount from onAdd or onDecline until ConfirmAdd writes it.
	 */
	private float numchange;
	
	//1 → add，2 → decline
	private int adddecline = 1;
	//which one to clear
	private int selectwhich = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		LinearLayout adlayout=findViewById(R.id.AdLinearLayout);
		
		// Uses the AppConnect SDK to show a banner ad inside AdLinearLayout.
		AppConnect.getInstance(this).showBannerAd(this, adlayout);
		
		listView = findViewById(R.id.listView);   		
		listView.setFastScrollEnabled(true);
		
		numedit = findViewById(R.id.editNumber);
		reasonedit = findViewById(R.id.editReason);
		btnaddtime = findViewById(R.id.btnAddTime);
		totalNum = findViewById(R.id.totalNum);
        
		btnconfirmadd = findViewById(R.id.btnConfirmAdd);
		btncanceladd = findViewById(R.id.btnCancelAdd);
		btnadd = findViewById(R.id.btnAdd);
		btndecline = findViewById(R.id.btnDecline);
		
		// The reason-entry controls start hidden. onAdd or onDecline shows them, and ConfirmAdd or
		// onCancelAdd hides them again.
		btnaddtime.setVisibility(View.GONE);
		btnconfirmadd.setVisibility(View.GONE);
		btncanceladd.setVisibility(View.GONE);
		reasonedit.setVisibility(View.GONE);
		
		
		sp = this.getSharedPreferences("Bill", Context.MODE_PRIVATE);
        editor = sp.edit();   
        
        refreshList();
        
        listView.setLongClickable(true);
        Toast.makeText(getBaseContext(),"长按可以清除一条账目数据",Toast.LENGTH_LONG).show();
        
		listView.setOnItemLongClickListener(longclicklistener);
	}
	
	/**
	 * Rebuilds the list and the total from the stored strings. Example: "收入12.5元##支出3.0元" produces
	 * two rows and a total of 12.5 - 3.0 = 9.5.
	 */
	public void refreshList(){
       
        // An empty stored string splits to one empty element. That element is skipped below, so
        // the list is empty and the total is 0.
        String [] numShow = sp.getString("numShow", "").split("##");   
        String [] reasonShow = sp.getString("reasonShow", "").split("##");
        
        int num = numShow.length;
        List<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        float changenum=0.0f;
        float currentnum=0.0f;
        for(int i=0;i<num;i++){   
            HashMap<String, String> map = new HashMap<String, String>();
            if(!numShow[i].equals("")){
            listItem.add(map);
            // Splitting on every character other than a digit or dot leaves only the number
            // pieces. The last non-empty piece wins, so "收入12.5元" gives 12.5. If no piece is
            // found, changenum keeps the previous entry's value.
            String [] s = numShow[i].split("[^0-9.]");
            for(int k=0;k<s.length;k++){
            	if(!s[k].equals(""))
            	if(!s[k].equals(" "))
            	if(!s[k].equals("  "))
            	    changenum=Float.parseFloat(s[k]);
            }
            Log.i("changenum!",String.valueOf(changenum));
            // Entries containing the "支出" marker, which ConfirmAdd writes for a decline, are
            // subtracted. All other entries are added.
            if(numShow[i].indexOf("支出")>=0)
            	{currentnum = currentnum - changenum;
            	map.put("numShow", getString(R.string.btn_out) + (changenum) + getString(R.string.title_sigb));   
            	map.put("reasonShow", reasonShow[i]);
            	}else 
            	{currentnum = currentnum + changenum;
            	map.put("numShow",  getString(R.string.btn_in) + (changenum) + getString(R.string.title_sigb));   
            	map.put("reasonShow", reasonShow[i]);
            	}
        }
     }
        totalNum.setText(getString(R.string.title_count) + currentnum + getString(R.string.title_siga));   
        // The keys "numShow" and "reasonShow" map to the two TextViews in customlistviewstyle, in
        // the same order.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,  
            R.layout.customlistviewstyle,
            new String[] {"numShow", "reasonShow"},   
            new int[] {R.id.numShow,R.id.reasonShow}  
        );   
        listView.setAdapter(listItemAdapter);
	}
	   
	/**
	 * Accepts a non-empty amount other than "." whose BigDecimal value is at most 99999.0, where
	 * compareTo gives -1 or 0. It then swaps the amount controls for the reason controls and marks
	 * the entry as income.
	 */
	public void onAdd(View v){
		if((numedit.getText().toString()!=null)&&(numedit.getText().toString()!="输入价钱")&&(numedit.getText().toString()!="Input number")&&(!numedit.getText().toString().equals(""))&&(!numedit.getText().toString().equals("."))){
			BigDecimal bd1 = new BigDecimal(numedit.getText().toString());
			BigDecimal bd2 = new BigDecimal("99999.0");
			int j = bd1.compareTo(bd2);
			if((j==-1)||(j==0)){
				btnaddtime.setVisibility(View.VISIBLE);
				btnconfirmadd.setVisibility(View.VISIBLE);
				btncanceladd.setVisibility(View.VISIBLE);
				reasonedit.setVisibility(View.VISIBLE);
				btndecline.setVisibility(View.GONE);
				btnadd.setVisibility(View.GONE);
				numedit.setVisibility(View.GONE);
				numchange=Float.valueOf(numedit.getText().toString()).floatValue();
				adddecline = 1;
			}else{
				//数字太大，重新输入
				Toast.makeText(getBaseContext(), getString(R.string.title_largenum),Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getBaseContext(),  getString(R.string.title_nonum),Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Works the same way as onAdd but sets adddecline to 2, so ConfirmAdd records the entry as an
	 * expense.
	 */
	public void onDecline(View v){
		if((numedit.getText().toString()!=null)&&(numedit.getText().toString()!="输入价钱")&&(numedit.getText().toString()!="Input number")&&(!numedit.getText().toString().equals(""))&&(!numedit.getText().toString().equals("."))){
			BigDecimal bd1 = new BigDecimal(numedit.getText().toString());
			BigDecimal bd2 = new BigDecimal("99999.0");
			int j = bd1.compareTo(bd2);
			if((j==-1)||(j==0)){
				btnaddtime.setVisibility(View.VISIBLE);
				btnconfirmadd.setVisibility(View.VISIBLE);
				btncanceladd.setVisibility(View.VISIBLE);
				reasonedit.setVisibility(View.VISIBLE);
				btndecline.setVisibility(View.GONE);
				btnadd.setVisibility(View.GONE);
				numedit.setVisibility(View.GONE);
				numchange=Float.valueOf(numedit.getText().toString()).floatValue();
				adddecline = 2;
			}else{
				//数字太大，重新输入
				Toast.makeText(getBaseContext(),  getString(R.string.title_largenum),Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getBaseContext(),  getString(R.string.title_nonum),Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onAddTime(View v){
		AddTime();
	}
	/**
	 * Builds a stamp of the form [year/month/day-hour:minute]. The month is given 1 because
	 * Calendar.MONTH counts from zero, and no field is zero-padded.
	 */
	public void AddTime() {
		Calendar c = Calendar.getInstance();   
		int iStart = reasonedit.getSelectionStart();
		Editable edit = reasonedit.getEditableText();
		String s = "["+c.get(Calendar.YEAR)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.DATE)+"-"+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+"]";
		// Inserts the stamp at the cursor when the cursor lies inside the text. When the cursor is
		// at the end or reported as -1, the stamp is appended.
		if(iStart >= 0 && iStart < edit.length())  
		{  
		edit.insert(iStart, s);  
		}else{  
		edit.append(s);
		}
	}
	public void onConfirmAdd(View v){
		// An empty reason is replaced by a time stamp, so the stored reason is never empty.
		if(!reasonedit.getText().toString().equals("")){
			reason = reasonedit.getText().toString();
			ConfirmAdd();
		}else{
			
			AddTime();
			Toast.makeText(getBaseContext(), getString(R.string.title_autoaddtime),Toast.LENGTH_SHORT).show();
			reason = reasonedit.getText().toString();
			ConfirmAdd();
			
		}
	}
	
	/**
	 * Appends one entry to both strings. The "##" separator is added only when data already
	 * exists, so the first entry has no leading empty element.
	 */
	public void ConfirmAdd(){
		btnaddtime.setVisibility(View.GONE);
		btnconfirmadd.setVisibility(View.GONE);
		btncanceladd.setVisibility(View.GONE);
		reasonedit.setVisibility(View.GONE);
		btndecline.setVisibility(View.VISIBLE);
		btnadd.setVisibility(View.VISIBLE);
		numedit.setVisibility(View.VISIBLE);
        String s = "";
    	String r ="";
        	// Writes the amount between a type marker and "元". refreshList later reads the number
        	// back and uses the marker to choose the sign.
        	switch (adddecline){
        		case 1:
        			s= "收入" + numchange + "元";
        			break;
        		case 2:        		
        			s= "支出" + numchange + "元";
        			break;
        	}
        	if (!(sp.getString("numShow", "").equals(""))) {
            	s = sp.getString("numShow", "") + "##" + s;
            	r = sp.getString("reasonShow", "") + "##" + reason;
        	} else {
            	r = reason;
        	}
        	// Both keys are written before a single commit so the two strings keep the same entry
        	// count.
        	editor.putString("numShow",s); 
        	editor.putString("reasonShow",r); 
        	editor.commit();
        	refreshList();
        numedit.setText("");
        reasonedit.setText("");
        // Resets to income so the next entry starts from the default type.
        adddecline = 1;
	}
	
	
	public void onCancelAdd(View v){
		btnaddtime.setVisibility(View.GONE);
		btnconfirmadd.setVisibility(View.GONE);
		btncanceladd.setVisibility(View.GONE);
		reasonedit.setVisibility(View.GONE);
		btndecline.setVisibility(View.VISIBLE);
		btnadd.setVisibility(View.VISIBLE);
		numedit.setVisibility(View.VISIBLE);
		numedit.setText("");
        reasonedit.setText("");
        adddecline = 1;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// The Home key ends the whole process with System.exit, while Back only finishes this
		// activity.
		case KeyEvent.KEYCODE_HOME :
				System.exit(0);	
				break;
		case KeyEvent.KEYCODE_BACK :
				this.finish();
				break;
		default :flag = super.onKeyDown(keyCode, event);			
		}
		return flag;
	}
	public void onGoBack(View v){
		this.finish();
	}
	
	/**
	 * Saves the long-pressed position for the Yes listener to use. The dialog cannot be cancelled,
	 * so only Yes or No closes it.
	 */
	AdapterView.OnItemLongClickListener longclicklistener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			selectwhich = position;
			AlertDialog.Builder alert = new AlertDialog.Builder( PlanActivity.this );   // 创建对话框   
	        alert.setTitle( "Alert" );                      // 设置对话框标题   
	        alert.setMessage("您确定要删除所选项吗？\nAre you sure that you want to delete this item?");                 // 设置显示的内容   
	        alert.setPositiveButton("Yes", onClickListener);   
	        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {   
	               
	               @Override   
	               public void onClick(DialogInterface dialog, int which) {   
	                   dialog.dismiss();   
	               }   
	        }   
	        );   
	        alert.setCancelable( false );
	        alert.show();     
			return true;
		}
    };
	/**
	 * Removes the entry at selectwhich from both strings. For example, with "A##B##C" and position
	 * 1, the result is "A##C".
	 */
	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String [] numShow = sp.getString("numShow", "支出0元").split("##");   
			String [] reasonShow = sp.getString("reasonShow", "备注：请添加数据").split("##");
			int num = numShow.length;
			String rshow = "";
			String nshow = "";
			// Removing the first entry keeps entries from index 1 on. A lone entry leaves both
			// strings empty.
			if(selectwhich==0){
				if(num>=2){
				for(int k=1;k<numShow.length;k++){
					if(k!=numShow.length-1){
					    nshow = nshow+ numShow[k] + "##";
					    rshow = rshow+ reasonShow[k] + "##";
					}else{
						nshow = nshow+ numShow[k];
					    rshow = rshow+ reasonShow[k];
					}
				}
				editor.putString("numShow",nshow); 
		       	editor.putString("reasonShow",rshow); 
		       	editor.commit();}else{
		       		editor.putString("numShow",""); 
			       	editor.putString("reasonShow", ""); 
			       	editor.commit();
		       	}
			}else{
				// Removing the last entry keeps the entries before it, so no trailing "##" is
				// written.
				if(selectwhich == numShow.length-1){
					if(numShow.length>=2){
						for(int k=0;k<numShow.length-1;k++){
							if(k!=numShow.length-2){
							    nshow = nshow+ numShow[k] + "##";
							    rshow = rshow+ reasonShow[k] + "##";
							}else{
								nshow = nshow+ numShow[k];
							    rshow = rshow+ reasonShow[k];
							}
						}
						editor.putString("numShow",nshow); 
				       	editor.putString("reasonShow",rshow); 
				       	editor.commit();}else{
				       		editor.putString("numShow",""); 
					       	editor.putString("reasonShow", ""); 
					       	editor.commit();
				       	}
				}else{
				// Any other position: kept entries are joined with "##", the last one (always kept
				// here) without, so that ConfirmAdd never makes an empty element.
				for(int k=0;k<numShow.length;k++){
					if(k!=selectwhich){
						Log.i("string!!!", String.valueOf(selectwhich));
					    nshow = nshow+ numShow[k] + (k!=numShow.length-1 ? "##" : "");
					    rshow = rshow+ reasonShow[k] + (k!=numShow.length-1 ? "##" : "");
					}else{
						if(k!=numShow.length-1){
							// the selected entry is left out
						}else{
						nshow = nshow+ numShow[k];
					    rshow = rshow+ reasonShow[k];}
					}
					editor.putString("numShow",nshow); 
			       	editor.putString("reasonShow",rshow); 
			       	editor.commit();
				}
				}
			}
	        
	       	// Redraws the list and the total from the rewritten strings.
	       	refreshList();
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Each MobclickAgent onResume is paired with the onPause below for Umeng session tracking.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
