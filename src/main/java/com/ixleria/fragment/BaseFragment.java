package com.ixleria.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.R;
import com.ixleria.activity.BaseFragmentActivity;
import com.ixleria.application.DyscApp;
import com.ixleria.handler.MessageHandler;
import com.ixleria.helper.DiskCacheUtils;
import com.ixleria.helper.ImageLoader;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.util.ActivityUtil;
import com.ixleria.util.AppConfig;
import com.ixleria.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Base for the app's fragments. Replies arrive in handleMessage through the ActivityHandler built
 * in onCreate. The last request is kept so that a network failure can send it again. Subclasses
 * must set requestMessage and params before calling sendRequest.
 */
public class BaseFragment extends Fragment implements MessageHandler {
    public DyscApp app;

    public ActivityHandler handler;
    public BaseFragmentActivity activity;

    public ImageLoader imageLoader = null;

    public LoadingDialog loadingDialog = null;

    public Message requestMessage;

    public JSONObject params;

    public Message retryMessage;

    @Override
    public Object handleMessage(int msg_key, Message msg) {
        // Key 100 carries an error text in msg.obj. The no-data and network texts below get a retry
        // dialog, as in BaseFragmentActivity; any other text is shown as a toast. The method always
        // returns null, and subclasses call it after handling their own keys.
        if (msg_key == 100) {
            // no data or network error: offer to send the last request again
            if ("没有数据了!".equals(msg.obj.toString())
                    || "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5\u6b63\u786e\uff0c\u518d\u91cd\u8bd5\uff01".equals(msg.obj.toString())) {
                // A sent Message cannot be sent again, so retryMessage is copied into a new
                // message rather than sent itself. This lets it be retried more than once.
                Message sendMsg = handler.obtainMessage();
                sendMsg.what = retryMessage.what;
                sendMsg.obj = retryMessage.obj;
                showErrorDialog(msg.obj + "", activity, sendMsg, loadingDialog);
            } else {
                // On page states 10 and 11 the host activity is closed before the toast appears.
                if (AppConfig.currentPage == 10 || AppConfig.currentPage == 11) {
                    getActivity().finish();
                }
                app.showToast(msg.obj.toString());
            }
        }
        return null;
    }

    /**
     * requestMessage is consumed by sendToTarget. A second message with the same requestCode and
     * params is therefore kept in retryMessage for the retry dialog.
     */
    public void sendRequest(int requestCode) {
        requestMessage.what = requestCode;
        requestMessage.obj = params;
        requestMessage.sendToTarget();

        retryMessage = handler.obtainMessage();
        retryMessage.obj = params;
        retryMessage.what = requestCode;
    }

    @Override
    public void onStateChanged(int selState, int exState) {

    }

    public void showFragment(int layoutId, BaseFragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Only a fragment that is not yet added is placed into the container layoutId; an added
        // one is shown.
        if (!fragment.isAdded()) {
            transaction.replace(layoutId, fragment);
            transaction.addToBackStack(null);
            // fade transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        } else {
            transaction.show(fragment);
            transaction.commit();
        }
    }

    public void showErrorDialog(String title, Context context, Message retryMsg, LoadingDialog loadingDialog) {
        showErrorDialog(title, context, retryMsg, loadingDialog, false);
    }

    /**
     * When change is true, the negative button shows the channel string; otherwise it shows close.
     * The positive button shows loadingDialog and sends retryMsg.
     */
    public void showErrorDialog(String title, Context context, Message retryMsg, LoadingDialog loadingDialog, boolean change) {
        String cancelName;
        if (change && context != null) {
            cancelName = context.getResources().getString(R.string.channel);
        } else {
            cancelName = context.getResources().getString(R.string.close);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.fail_for_get_data).setMessage(title).setPositiveButton(R.string.re_reqest_data,
                new RetryClickListener(this, loadingDialog, retryMsg)).setNegativeButton(cancelName,
                new ErrorDialogCancelListener(this));
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate. Subclasses call super first, so handler,
        // loadingDialog and imageLoader are ready in their own onCreate. The host activity is also
        // registered with ActivityUtil every time a fragment is created.
        app = DyscApp.getInstance();
        activity = (BaseFragmentActivity) getActivity();

        handler = new ActivityHandler(this, app);
        loadingDialog = DyscApp.getInstance().createLoadingDialog(activity);
        ActivityUtil.addActivity(activity);

        // cacheSize is the longer screen side; for example, 720 x 1280 gives 1280.
        int cacheSize = AppConfig.screenWidth <= AppConfig.screenHeight ? AppConfig.screenHeight : AppConfig.screenWidth;

        imageLoader = new ImageLoader(activity, cacheSize);
        // 缓存目录
        imageLoader.setDiskCache(DiskCacheUtils.getDiskCacheDir(activity, "dysc"));
        // 关闭内存缓存
        imageLoader.setMemoryCacheEnabled(false);
        // 默认图片
        imageLoader.setDefaultPicture(R.drawable.default_picture);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
