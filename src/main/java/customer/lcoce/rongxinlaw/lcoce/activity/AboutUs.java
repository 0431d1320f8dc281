/*
 * Builds an about page with a header, a website row, a contact row and a version label, and
 * handles every click in the one onClick. The contact row shows a confirm-call dialog built from a
 * layout inflated once. That dialog's sure and cancel buttons hide it, and sure then dials the
 * office number from resources. The website row opens the URL text shown in the layout, and
 * tapping the root view closes the keyboard. The dialog is dismissed in onDestroy.
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class AboutUs extends BaseActivity implements View.OnClickListener {

    View rootView ;
    TextView title;
    View back;
    View officeWeb;
    TextView url;
    View contactUs;
    
    private TextView versionNames;
    private TextView versionName;
    private AlertDialog phoneDialog;
    private LinearLayout phoneDialogView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.activity_about_us);
        initView();      
    }
   
    private void initView(){
    	Utils.makeStatus(this);
        // versionNames and versionName both point at the same view, so the label shows whatever is
        // set last, which is the package version read below.
        versionNames = (TextView) findViewById(R.id.versionName);
        rootView = findViewById(R.id.rootView);
        rootView.setOnClickListener(this);
        title= (TextView)findViewById(R.id.head_view_title_text);
        title.setText("关于我们");
        back = findViewById(R.id.head_view_left_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        
        officeWeb = findViewById(R.id.officeWeb);
        officeWeb.setOnClickListener(this);
        
        contactUs = findViewById(R.id.contactUs);
        contactUs.setOnClickListener(this);
        
        versionName = (TextView) findViewById(R.id.versionName);
        versionName.setText("版本号 3.3.1");
        
        url = (TextView) findViewById(R.id.url);
        
        // init
        phoneDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.call_phone_pop, null);
        ((TextView)phoneDialogView.findViewById(R.id.ensurePhone)).setText("确认拨打" + getString(R.string.office_tel) + "?");
        phoneDialogView.findViewById(R.id.sure).setOnClickListener(this);
        phoneDialogView.findViewById(R.id.cancel).setOnClickListener(this);
        
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
		try {
			// Flags of 0 ask for basic package info only, which includes versionName.
			pi = pm.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        String version = pi.versionName;
        versionNames.setText("版本号 "+version);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_view_left_img:
                finish();
                break;
            case R.id.contactUs:
            	// The first tap creates the dialog through Utils.getCustomerDialog and keeps it;
            	// later taps call show() on that kept instance.
            	if (phoneDialog == null)
            		phoneDialog = Utils.getCustomerDialog(phoneDialogView, this);
            	else
            		phoneDialog.show();
            	break;
            case R.id.officeWeb:
            	Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The link comes from the displayed text, so changing the url view's text in the
                // layout changes where this goes.
                Uri content_url = Uri.parse(url.getText().toString().trim());
                intent.setData(content_url);
                startActivity(intent);
            	break;
            case R.id.rootView:
            	Utils.closeSoftKeyBoard(this, view);
            	break;
            case R.id.cancel:
            	// hide() keeps the dialog for reuse; only onDestroy dismisses it.
            	phoneDialog.hide();
            	break;
            case R.id.sure:
        		phoneDialog.hide();
            	Utils.call(getString(R.string.office_tel), this);
            	break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from staying attached after the activity is
        // gone.
        if (phoneDialog != null) {
            phoneDialog.dismiss();
        }
        super.onDestroy();
    }
}
