/*
 * Edits the logged-in user's profile held in MainActivity.userInfo. Nickname, labels and head
 * image are staged in fields as the user picks them, and only the save icon copies them into
 * userInfo and calls its save method with saveHandler, which reports the result and calls
 * loginById on success. The photo dialog starts either the camera or a content picker, and
 * onActivityResult decodes the returned image into the staged bitmap. onCreate returns before
 * wiring any view when no user is logged in, so the screen then shows only its layout.
 */
package com.zenreza.activitys.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenreza.R;
import com.zenreza.activitys.AddressActivity;
import com.zenreza.activitys.LabelsActivity;
import com.zenreza.activitys.MainActivity;
import com.zenreza.client.GetNetDataHelp;
import com.zenreza.views.ListImageView;

import java.io.IOException;
import java.io.InputStream;

public class UserInfoActivity extends Activity implements View.OnClickListener {

    private ImageView iconBack;
    private ImageView iconSave;
    private FrameLayout headImageContent;
    private ListImageView userHead;
    private TextView userName;
    private TextView userLabel;
    private LinearLayout userLabelContent;
    private TextView userAddressManager;
    private TextView exitLogin;

    /**
     * Request codes for startActivityForResult; SELECT_PICTURE is also compared with the index
     * chosen in the photo dialog.
     */
    private int SELECT_PICTURE = 1;
    private int SELECT_CAMER = 2;
    private int SELECT_LABEL = 3;
    
    /**
     * Staged head image, an RGB_565 copy of the picked bitmap, sent on save; null means the image
     * is unchanged.
     */
    private Bitmap bmp;
    
    private String labelIds;
    private String label;
    private String nikeNameString;
    private boolean headImageChanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_main);
        if(MainActivity.userInfo == null)
            return ;
        iconBack = (ImageView) findViewById(R.id.icon_back);
        iconSave = (ImageView) findViewById(R.id.icon_save);
        headImageContent = (FrameLayout) findViewById(R.id.head_image_content);
        userHead = (ListImageView) findViewById(R.id.user_head);
        userName = (TextView) findViewById(R.id.user_name);

        userLabel = (TextView) findViewById(R.id.user_label);
        userAddressManager = (TextView) findViewById(R.id.user_address_manager);
        userLabelContent = (LinearLayout) findViewById(R.id.user_label_content);
        exitLogin = (TextView) findViewById(R.id.exit_login);

        headImageContent.setOnClickListener(this);
        userName.setOnClickListener(this);
        userLabelContent.setOnClickListener(this);
        userAddressManager.setOnClickListener(this);

        iconBack.setOnClickListener(this);
        iconSave.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        initView();
    }

    private void initView() {
        label = MainActivity.userInfo.labels;
        labelIds = MainActivity.userInfo.labelIds;
        nikeNameString = MainActivity.userInfo.userName;
        GetNetDataHelp.deleteImage(MainActivity.userInfo.imagePath, this);

        userHead.setImagePath(MainActivity.userInfo.imagePath);
        userName.setText(MainActivity.userInfo.userName);
        // Labels are stored comma-separated and shown space-separated, so "a,b" displays as "a b";
        // null shows empty text.
        userLabel.setText(MainActivity.userInfo.labels != null ? MainActivity.userInfo.labels.replace(",", " ") : "");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.user_name:
            	showEditUserNameDialog();
                break;
            case R.id.icon_save:
            	// Staged values overwrite the shared user object only here, so leaving by back
            	// discards every edit.
            	MainActivity.userInfo.labels = label;
            	MainActivity.userInfo.labelIds = labelIds;
            	MainActivity.userInfo.userName = nikeNameString;
            	if(bmp != null)
            		bmp = GetNetDataHelp.resizeBitmap(bmp, 500);
            	MainActivity.userInfo.save(saveHandler, bmp);
                break;
            case R.id.head_image_content:
            	showChoosePhotoDialog();
                break;
            case R.id.user_label_content:{
                    Intent intent = new Intent(this, LabelsActivity.class);
                    startActivityForResult(intent,SELECT_LABEL);
                }
                break;
            case R.id.user_address_manager:{
                    Intent intentAddress = new Intent(this, AddressActivity.class);
                    startActivity(intentAddress);
                }
                break;
            case R.id.exit_login:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and picker results share one path; a cancelled or failed result toasts
        // select_photo_faield and keeps the old image.
        if(requestCode == SELECT_PICTURE ||requestCode == SELECT_CAMER ){
			Bitmap bmpSelect = null;
			if(resultCode == RESULT_OK){
				// The picker returns a content Uri; a camera started without an output Uri returns
				// a small bitmap in the "data" extra instead.
				Uri uri = data.getData();
				if (uri != null) {
					ContentResolver cr = this.getContentResolver(); 
					try {
						InputStream in = cr.openInputStream(uri);
						// If decoding yields null, the check below leaves the staged image and the
						// view unchanged.
						bmpSelect = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(UserInfoActivity.this, R.string.select_photo_faield, Toast.LENGTH_SHORT).show();
					}
				}else{
					Bundle extras = data.getExtras();
					if (extras != null) {
						bmpSelect = extras.getParcelable("data");
					}
				}
				// The previous bitmap is recycled only once a new one exists to replace it.
				if (bmpSelect != null) {
					// The previous bitmap is recycled only now that a new one replaces it.
					if(bmp != null)
						bmp.recycle();
					// The view shows the decoded bitmap, while the compact RGB_565 copy is what
					// gets saved.
					bmp = bmpSelect.copy(Bitmap.Config.RGB_565, false);
					headImageChanded = true;
					userHead.setImageBitmap(bmpSelect);
				}
			}else
				Toast.makeText(UserInfoActivity.this, R.string.select_photo_faield, Toast.LENGTH_SHORT).show();
		}else if (requestCode == SELECT_LABEL && resultCode == RESULT_OK) {
			// LabelsActivity returns the display text and the matching ids as extras; both are
			// staged until save.
			label = data.getStringExtra("labels");
			labelIds = data.getStringExtra("labelIds");
            // Only the text view update depends on label being non-null.
            if(label != null)
                userLabel.setText(label);
        }
    }

    private void showChoosePhotoDialog() {
        CharSequence[] items = getResources().getTextArray(R.array.photo_type_array);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_photo_type)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The item at index 1 (the value of SELECT_PICTURE) opens the camera under
                        // SELECT_CAMER, and any other item opens the image picker under
                        // SELECT_PICTURE, so this depends on the order of photo_type_array.
                        if (which==SELECT_PICTURE) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, SELECT_CAMER);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(intent, SELECT_PICTURE);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }
    
    private void showEditUserNameDialog(){
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_name_entry, null);
        final EditText nikeName = (EditText) textEntryView.findViewById(R.id.nike_name);
        AlertDialog dialog = new AlertDialog.Builder(this).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.nike_name).setView(textEntryView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String nikeNameString = nikeName.getText().toString();
                // Empty input is ignored, keeping the previously staged nickname and its shown
                // text.
                if(nikeNameString != null && nikeNameString.length() > 0){
                    UserInfoActivity.this.nikeNameString = nikeNameString;
                    userName.setText(nikeNameString);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();
        dialog.show();
    }
    
    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.sure_to_exit).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Logout goes through the main activity's shared instance before this screen
                // closes.
                MainActivity.getInstance().exitLogin();
                UserInfoActivity.this.finish();
                dialog.cancel(); 
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.show();
    }
    
    private Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The save result arrives as a string in msg.obj; null or any unrecognised value falls
			// back to the failure message.
			String result = (String) msg.obj;
			int resultStringId = R.string.save_user_info_faield; 
			if (result != null) {
				if (result.equals("saveUserInfoSucceed")) {
					resultStringId = R.string.save_user_info_succeed;
					MainActivity.getInstance().loginById();
				} else if (result.equals("saveUserInfoFaield")) {
					resultStringId = R.string.save_user_info_faield;
				}
			}
			Toast.makeText(UserInfoActivity.this, resultStringId, Toast.LENGTH_SHORT).show();
		}
	};
}
