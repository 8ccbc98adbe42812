/*
 * Composes a new forum thread with a title, body and camera photos, and posts it to the forum in
 * its BbsInfo argument. Tapping post checks the network and a non-empty title. With an image
 * selected it first sends upload request 39, whose reply id is stored before newthread request 31
 * is sent with it; otherwise 31 is sent directly. A reply to 31 clears the ids and goes back.
 * Selected images live in the static SelectedImages lists, shared with the grid adapter and its
 * click listener.
 */
package com.ixleria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.R;
import com.ixleria.bean.BbsInfo;
import com.ixleria.util.AppConfig;
import com.ixleria.util.LoginChecker;
import com.ixleria.util.SelectedImages;
import com.ixleria.widget.InputTipUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Read in onCreate from the arguments that newInstance sets.
	 */
	private BbsInfo bbsInfo;
	private View rootView;
	private TextView titleView;
	private Button postButton;
	private EditText titleInput, contentInput;
	/**
	 * Filled by validateInput and sent later by request 31, so validation must run before posting.
	 */
	private String title, content;
	/**
	 * Read by PhotoGridItemClickListener, and imageAdapter by AdapterRefreshHandler, through this
	 * fragment.
	 */
	GridView imageGrid;
	PhotoGridAdapter imageAdapter;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * File handed to the camera by takePhoto; onActivityResult adds it to SelectedImages once the
	 * capture succeeds.
	 */
	private String imagePath = "";
	/**
	 * Attachment ids from upload replies, sent as a JSON array with the new thread and cleared
	 * once posting completes.
	 */
	private List attachIds = new ArrayList();

	public static PostingFragment newInstance(BbsInfo bbsInfo) {

		PostingFragment fragment = new PostingFragment();
		Bundle args = new Bundle();
		args.putSerializable("bbsInfo", bbsInfo);
		fragment.setArguments(args);
		return fragment;
	}

	private boolean validateInput() {
		boolean valid = true;
		title = titleInput.getText().toString();
		content = contentInput.getText().toString();

		// Only the title is checked: an empty body is accepted, and a title of spaces is not equal
		// to "" so it passes.
		if (title == null || "".equals(title)) {
			valid = false;
			InputTipUtil.showTip(titleInput, "标题不能为空", getActivity());
		}

		return valid;
	}

	@Override
	public Object handleMessage(int what, Message message) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		switch (what) {
			// 发帖完成
			case 31:
				attachIds.clear();
				getActivity().onBackPressed();
				break;
			// 图片上传完成，带上附件id发帖
			case 39:
				String aid = (String) message.obj;
				// aid must be a numeric string; Integer.parseInt throws NumberFormatException on
				// anything else.
				attachIds.add(Integer.parseInt(aid));
				// Posting follows the upload at once, so the thread carries the attachment just
				// uploaded.
				sendRequest(31);
				break;
		}
		return super.handleMessage(what, message);
	}

	public void initGrid() {
		imageGrid = (GridView) rootView.findViewById(R.id.noScrollgridview);
		// A transparent selector hides the grid's default press highlight.
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new PhotoGridAdapter(this, getActivity());
		// Thumbnail loading starts before the adapter is attached, and onResume starts another
		// load.
		imageAdapter.refresh();
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new PhotoGridItemClickListener(this));
	}

	@Override
	public void sendRequest(int requestType) {
		loadingDialog.show();
		requestMessage = handler.obtainMessage();
		params = new JSONObject();
		switch (requestType) {
			case 39:
				try {
					params.put("id", "appbbs");
					params.put("module", "post");
					params.put("op", "upload_attach");
					params.put("fid", bbsInfo.fid);
					params.put("token", app.userInfo.usertag.token);
					// Only the first path in SelectedImages.imagePaths is uploaded.
					params.put("file", SelectedImages.imagePaths.get(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 31:
				try {
					params.put("id", "appbbs");
					params.put("module", "post");
					params.put("op", "newthread");
					// The attach array is added only when an upload produced ids; ids [105] become
					// "attach": [105].
					if (attachIds.size() > 0) {
						JSONArray jsonArray = new JSONArray(attachIds);
						params.put("attach", jsonArray);
						System.out.println("发帖aid = " + jsonArray.toString());
					}
					params.put("token", app.userInfo.usertag.token);
					params.put("fid", bbsInfo.fid);
					params.put("subject", title);
					params.put("message", content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		super.sendRequest(requestType);
	}

	public void takePhoto() {

		// Requires mounted external storage; photos go to a dysc/img directory under it, created
		// if missing, each named by the current time in milliseconds.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File dir = new File(Environment.getExternalStorageDirectory() + "/dysc/img");
			if (!dir.exists())
				dir.mkdirs();

			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			File photoFile = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			imagePath = photoFile.getPath();
			// "output" is the camera's output extra, so the full image is written to photoFile
			// rather than returned in the intent.
			cameraIntent.putExtra("output", Uri.fromFile(photoFile));
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(cameraIntent, 0);
		} else {

			Toast.makeText(getActivity(), "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled captures are ignored; request code 0 is the one takePhoto uses.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case 0:
					// The photo is added only while no path is stored, so this handler keeps at
					// most one captured image.
					if (SelectedImages.imagePaths.size() < 1)
						SelectedImages.imagePaths.add(imagePath);
					break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.click_to_back:
				getActivity().onBackPressed();
				break;
			case R.id.posting:
				// The && runs checkNetwork first, so the inputs are read and validated only when
				// it passes.
				if (LoginChecker.checkNetwork(getActivity()) && validateInput()) {
					if (SelectedImages.imagePaths.size() > 0) {
						sendRequest(39);

					} else
						sendRequest(31);
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bbsInfo = (BbsInfo) getArguments().getSerializable("bbsInfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_layout_posting, null);
		initGrid();
		postButton = (Button) rootView.findViewById(R.id.posting);
		titleView = (TextView) rootView.findViewById(R.id.title);
		titleInput = (EditText) rootView.findViewById(R.id.post_title);
		contentInput = (EditText) rootView.findViewById(R.id.post_content);
		postButton.setText("发帖");
		titleView.setText("发布新帖");
		postButton.setOnClickListener(this);
		rootView.findViewById(R.id.click_to_back).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		// The grid reloads thumbnails on every resume, picking up images captured or changed while
		// away.
		AppConfig.currentPage = 21;
		imageAdapter.refresh();
		super.onResume();
	}
}
