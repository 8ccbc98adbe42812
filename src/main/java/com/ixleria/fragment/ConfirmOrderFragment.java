/*
 * Shows the confirmation screen for buying one goods spec now and submits the order. newInstance
 * keeps the goods and quantity in static fields; onCreateView sends request 21 unless a summary is
 * already held, and handleMessage stores reply 21 in buyConfirm and fills the views from it. The
 * receiving address, shipping type and payment code are kept in fields that showConfirmInfo,
 * onClick and the shipping popup update, and request 22 sends them; reply 22 shows the order list.
 * The address is selectedAddress once one has come through onAddressSelected, else the first
 * address in the summary.
 */
package com.ixleria.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.adapter.ConfirmGoodsAdapter;
import com.ixleria.bean.AddressInfo;
import com.ixleria.bean.GoodsBuyConfirm;
import com.ixleria.bean.GoodsDetail;
import com.ixleria.util.AppConfig;
import com.ixleria.widget.InnerListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderFragment extends BaseFragment implements View.OnClickListener, AddressSelectListener {

    /**
     * Static, so a later newInstance call replaces the goods and quantity seen by every instance;
     * request 21 reads both, and request 22 still reads store_id from goodsDetail.
     */
    private static GoodsDetail goodsDetail;
    private static String quantity;
    private View rootView;
    private View transportPopupView;
    private ScrollView scrollView;
    private TextView nameView;
    private TextView telView;
    private TextView addressView;
    private TextView priceView;
    private TextView transportPriceView;
    private TextView transportView;
    private TextView pyView;
    private TextView kdView;
    private TextView emsView;
    private TextView realMoneyView;
    private RadioButton bankRadio;
    private RadioButton codRadio;
    private LinearLayout pyLayout;
    private LinearLayout kdLayout;
    private LinearLayout emsLayout;
    private LinearLayout transportLayout;
    private InnerListView goodsListView;
    private EditText messageEdit;
    /**
     * Null until reply 21 arrives; onClick checks it before opening the shipping popup or setting
     * the "cod" payment code, and onCreateView reuses it instead of asking again.
     */
    private GoodsBuyConfirm buyConfirm;
    private AddressInfo selectedAddress;
    private PopupWindow transportPopup;
    /**
     * Set only by showConfirmInfo from the chosen or first address; while null or empty the submit
     * button shows a toast instead of sending request 22.
     */
    private String addressId;
    /**
     * Sent as transport_type in the form code|price, e.g. "py|8" when the py price is "8";
     * showConfirmInfo resets it to the py option.
     */
    private String transportType;
    /**
     * Starts as "upmp" and becomes "cod" only when the summary allows offline pay.
     */
    private String paymentCode = "upmp";

    public static ConfirmOrderFragment newInstance(GoodsDetail detail, String goodsCount) {
        goodsDetail = detail;
        quantity = goodsCount;
        return new ConfirmOrderFragment();
    }

    private void bindViews() {
        nameView = (TextView) rootView.findViewById(R.id.goods_receive_name);
        telView = (TextView) rootView.findViewById(R.id.goods_receive_tel);
        addressView = (TextView) rootView.findViewById(R.id.goods_receive_address);
        priceView = (TextView) rootView.findViewById(R.id.order_price);
        transportView = (TextView) rootView.findViewById(R.id.transport);
        transportPriceView = (TextView) rootView.findViewById(R.id.transport_price);
        realMoneyView = (TextView) rootView.findViewById(R.id.text_view_real_money);
        messageEdit = (EditText) rootView.findViewById(R.id.order_message);
        scrollView = (ScrollView) rootView.findViewById(R.id.parent_scroll);
        bankRadio = (RadioButton) rootView.findViewById(R.id.pay_bank);
        codRadio = (RadioButton) rootView.findViewById(R.id.pay_cod);
        goodsListView = (InnerListView) rootView.findViewById(R.id.list_view_confirm_order_top_view);
        goodsListView.setParentScrollView(scrollView);

        rootView.findViewById(R.id.layout_consignee_confirm_order).setOnClickListener(this);
        rootView.findViewById(R.id.button_buy_goods_info).setOnClickListener(this);
        rootView.findViewById(R.id.transport_layout).setOnClickListener(this);
        bankRadio.setOnClickListener(this);
        codRadio.setOnClickListener(this);
    }

    private void showConfirmInfo(GoodsBuyConfirm result) {
        // An address reported through onAddressSelected wins over the summary's first address; if
        // neither exists, the views and addressId stay as they were.
        if (selectedAddress != null) {
            nameView.setText(selectedAddress.true_name);
            telView.setText(selectedAddress.mob_phone);
            addressView.setText(selectedAddress.area_info + selectedAddress.address);
            addressId = selectedAddress.address_id;
        } else {
            if (result.addressInfo != null) {
                nameView.setText(((AddressInfo) result.addressInfo.get(0)).true_name);
                telView.setText(((AddressInfo) result.addressInfo.get(0)).mob_phone);
                addressView.setText(((AddressInfo) result.addressInfo.get(0)).area_info + ((AddressInfo) result.addressInfo.get(0)).address);
                addressId = ((AddressInfo) result.addressInfo.get(0)).address_id;
            }
        }
        // Example: goods total 30.0 and py price "5" show "30.0" here and "35.0" as the real
        // money, the shipping price being parsed back from its text view.
        priceView.setText(calcGoodsTotal(result).toString());
        transportView.setText("平邮: " + ((GoodsDetail) result.goodsDetail.get(0)).py_price);
        transportPriceView.setText(((GoodsDetail) result.goodsDetail.get(0)).py_price);
        realMoneyView.setText(String.valueOf(calcGoodsTotal(result)+Double.valueOf(transportPriceView.getText().toString())));
        goodsListView.setAdapter(new ConfirmGoodsAdapter(result, this, activity.getLayoutInflater(), imageLoader));

        // Every call resets the shipping choice to py, matching the label set above, so a re-shown
        // screen drops an earlier kd or EMS choice.
        transportType = "py|" + ((GoodsDetail) result.goodsDetail.get(0)).py_price;
    }

    /**
     * Only acts while the popup is showing, and dismisses it first. The type must equal one of the
     * three labels onClick passes, trailing colon and space included; it picks which price sets
     * the label, transportType and shipping price before the real money is recomputed. Example: kd
     * price "12" with goods total 30.0 gives "kd|12" and "42.0".
     */
    private void selectTransport(String type, GoodsBuyConfirm info) {
        if (transportPopup != null && transportPopup.isShowing()) {
            transportPopup.dismiss();
            if (type.equals("平邮: ")) {
                transportView.setText(type + ((GoodsDetail) info.goodsDetail.get(0)).py_price);
                transportType = "py|" + ((GoodsDetail) info.goodsDetail.get(0)).py_price;
                transportPriceView.setText(((GoodsDetail) info.goodsDetail.get(0)).py_price);
            } else if (type.equals("快递: ")) {
                transportView.setText(type + ((GoodsDetail) info.goodsDetail.get(0)).kd_price);
                transportType = "kd|" + ((GoodsDetail) info.goodsDetail.get(0)).kd_price;
                transportPriceView.setText(((GoodsDetail) info.goodsDetail.get(0)).kd_price);
            } else if (type.equals("EMS: ")) {
                transportView.setText(type + ((GoodsDetail) info.goodsDetail.get(0)).es_price);
                transportType = "es|" + ((GoodsDetail) info.goodsDetail.get(0)).es_price;
                transportPriceView.setText(((GoodsDetail) info.goodsDetail.get(0)).es_price);
            }
            realMoneyView.setText(String.valueOf(calcGoodsTotal(info) + Double.valueOf(transportPriceView.getText().toString())));
        }
    }

    /**
     * Sums unit price times count over every goods entry, both parsed from strings. Example: 10.5
     * x 2 plus 4 x 1 gives 25.0; an empty list gives 0.0.
     */
    private Double calcGoodsTotal(GoodsBuyConfirm result) {
        Double value = 0d;
        for (int i = 0; i < result.goodsDetail.size(); i++) {
            value += Double.valueOf(((GoodsDetail) result.goodsDetail.get(i)).spec_goods_price) * Integer.valueOf(((GoodsDetail) result.goodsDetail.get(i)).goods_num);
        }
        return value;
    }

    @Override
    public Object handleMessage(int what, Message msg) {
        // Any reply closes the loading dialog that sendRequest showed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (what) {
            case 21:
                buyConfirm = (GoodsBuyConfirm) msg.obj;
                showConfirmInfo(buyConfirm);
                break;
            case 22:
                // Reply 22 sets app.entryMode to 0 and puts the order list in place of this screen
                // in the same container.
                app.entryMode = 0;
                showFragment(R.id.activity_goods_info_content, OrderListFragment.newInstance(null));
                break;
        }
        return super.handleMessage(what, msg);
    }

    @Override
    public void sendRequest(int requestCode) {
        loadingDialog.show();
        requestMessage = handler.obtainMessage();
        params = new JSONObject();
        try {
            switch (requestCode) {
                case 21:
                    params.put("act", "buynow");
                    // The first request uses the spec and quantity from newInstance; the token is
                    // added only when a user is logged in.
                    params.put("buynow_spec_id", goodsDetail.spec_id);
                    params.put("buynow_quantity", quantity);
                    if (app.userInfo != null) {
                        params.put("token", app.userInfo.usertag.token);
                    }
                    break;
                case 22:
                    params.put("act", "buynow");
                    params.put("op", "step2");
                    if (app.userInfo != null) {
                        params.put("token", app.userInfo.usertag.token);
                    }
                    // The order repeats the spec and count of the summary's first goods entry,
                    // with the address id, transport type and payment code chosen on screen.
                    params.put("buynow_spec_id", ((GoodsDetail) buyConfirm.goodsDetail.get(0)).spec_id);
                    params.put("buynow_quantity", ((GoodsDetail) buyConfirm.goodsDetail.get(0)).goods_num);
                    params.put("address_options", addressId);
                    params.put("transport_type", transportType);
                    params.put("store_id", goodsDetail.store_id);
                    params.put("payment_code", paymentCode);
                    // The message is sent only when the box is not empty.
                    if (!"".equals(messageEdit.getText().toString()) && messageEdit.getText().toString() != null) {
                        params.put("order_message", messageEdit.getText().toString());
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.sendRequest(requestCode);
    }

    @Override
    public void onAddressSelected(AddressInfo selectedItem) {
        selectedAddress = selectedItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_buy_goods_info:
                // Submitting needs an address id, which exists only after showConfirmInfo has
                // found a picked or summary address.
                if (addressId == null || "".equals(addressId)) {
                    app.showToast(getString(R.string.address_receive_not_null));
                } else {
                    sendRequest(22);
                }
                break;
            case R.id.layout_consignee_confirm_order:
                // Opens the address manager in mode 1 with this fragment as listener, so a picked
                // address reaches onAddressSelected.
                showFragment(R.id.activity_goods_info_content,
                        AddressManagerFragment.newInstance(R.id.activity_goods_info_content, this, 1));
                break;
            case R.id.pay_bank:
                paymentCode = "upmp";
                break;
            case R.id.pay_cod:
                // Before buyConfirm is loaded, or on refusal, the radios revert to bank, and
                // paymentCode keeps its previous value.
                if (buyConfirm == null) {
                    bankRadio.setChecked(true);
                    codRadio.setChecked(false);
                } else if (buyConfirm.mConfirmOrderInfo.allow_offline_pay.equals("false")) {
                    app.showToast(getString(R.string.not_support_pay_cod));
                    bankRadio.setChecked(true);
                    codRadio.setChecked(false);
                } else {
                    paymentCode = "cod";
                }
                break;
            case R.id.transport_layout:
                // The popup reads prices from buyConfirm, so it opens only once the summary has
                // loaded.
                if (buyConfirm != null) {
                    showTransportPopup();
                }
                break;
            // Rows of the shipping popup; selectTransport ignores them unless that popup is
            // showing.
            case R.id.py_layout:
                selectTransport("平邮: ", buyConfirm);
                break;
            case R.id.kd_layout:
                selectTransport("快递: ", buyConfirm);
                break;
            case R.id.ems_layout:
                selectTransport("EMS: ", buyConfirm);
                break;
        }
    }

    private void showTransportPopup() {
        // Views and listeners are looked up again on each call, and a new PopupWindow is built
        // around the one popup view inflated in onCreateView.
        pyView = (TextView) transportPopupView.findViewById(R.id.py);
        kdView = (TextView) transportPopupView.findViewById(R.id.kd);
        emsView = (TextView) transportPopupView.findViewById(R.id.ems);
        pyLayout = (LinearLayout) transportPopupView.findViewById(R.id.py_layout);
        kdLayout = (LinearLayout) transportPopupView.findViewById(R.id.kd_layout);
        emsLayout = (LinearLayout) transportPopupView.findViewById(R.id.ems_layout);
        transportLayout = (LinearLayout) transportPopupView.findViewById(R.id.transport_layout);
        pyLayout.setOnClickListener(this);
        kdLayout.setOnClickListener(this);
        emsLayout.setOnClickListener(this);
        // Drawable alpha runs from 0 to 255, so 1 leaves the layout's background nearly invisible.
        transportLayout.getBackground().setAlpha(1);
        ColorDrawable background = new ColorDrawable(0x00EED2EE);
        transportPopup = new PopupWindow(transportPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        transportPopup.setBackgroundDrawable(background);
        transportPopup.setFocusable(true);
        transportPopup.setAnimationStyle(R.style.PopupAnimation);
        transportPopup.setOutsideTouchable(true);
        transportPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        transportPopup.update();

        // Labels use the same prefixes that onClick passes to selectTransport.
        pyView.setText("平邮: "+((GoodsDetail) buyConfirm.goodsDetail.get(0)).py_price+"元");
        kdView.setText("快递: "+((GoodsDetail) buyConfirm.goodsDetail.get(0)).kd_price+"元");
        emsView.setText("EMS: "+((GoodsDetail) buyConfirm.goodsDetail.get(0)).es_price+"元");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_confirm_order_info_main, null);
        // Inflated once per view and reused by every popup that showTransportPopup builds.
        transportPopupView = inflater.inflate(R.layout.popwindow_transport_pop, null);
        bindViews();
        // buyConfirm outlives the view, so a recreated view redraws from it with no new request,
        // taking up any selectedAddress and resetting shipping to py.
        if (buyConfirm == null) {
            sendRequest(21);
        } else {
            showConfirmInfo(buyConfirm);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page's number in the shared AppConfig.currentPage on each resume.
        AppConfig.currentPage = 11;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
