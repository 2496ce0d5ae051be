/*
 * Lets the user pick no invoice, a personal invoice or a company invoice and enter its title, with
 * the three choices made to behave as one radio group through lastCheck. Without an order id, the
 * choice is returned to the caller in the "type" and "invoice" extras and saved through
 * ConfigHelper; with one, it is sent to the server as an edit_invoice request for that order and
 * also saved. The starting choice comes from the order's values, or else from the saved personal
 * and then company invoice.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.Invoice;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Type codes kept as strings, sent as they are to the server and to the caller, and parsed to
     * 1, 2 or 3 for ConfigHelper.
     */
    private static final String TYPE_NONE = "1";
    private static final String TYPE_COMPANY = "2";
    private static final String TYPE_PERSONAL = "3";

    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    public static final String KEY_INVOICE_TYPE = "KEY_INVOICE_TYPE";
    public static final String KEY_INVOICE_CONTENT = "KEY_INVOICE_CONTENT";

    private CheckBox noInvoiceCheck;
    private CheckedTextView personalCheck;
    private CheckedTextView companyCheck;
    private EditText nameEdit;
    private Checkable lastCheck;

    private Invoice invoicePerson;
    private Invoice invoiceCompany;

    private String order_id;

    private String invoiceType;
    private String invoiceContent;

    /**
     * Opens with no order id, so confirming returns the choice to the caller instead of calling
     * the server.
     */
    public static void start4Result(Activity context, int requestCode) {
        Intent intent = new Intent(context, InvoiceActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Edits an existing order's invoice; the order's inv_type and invoice_no become the starting
     * type and title.
     */
    public static void start(Activity context, String order_id, OrderInfo info, int requestCode) {
        Intent intent = new Intent(context, InvoiceActivity.class);
        intent.putExtra(KEY_ORDER_ID, order_id);
        intent.putExtra(KEY_INVOICE_TYPE, info.getInv_type());
        intent.putExtra(KEY_INVOICE_CONTENT, info.getInvoice_no());
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getIntent().getStringExtra(KEY_ORDER_ID);
        // These locals, not the fields of the same name, carry the starting values into the checks
        // below.
        String invoiceType = getIntent().getStringExtra(KEY_INVOICE_TYPE);
        String invoiceContent = getIntent().getStringExtra(KEY_INVOICE_CONTENT);

        invoicePerson = ConfigHelper.getInvoicePerson();
        invoiceCompany = ConfigHelper.getInvoiceCom();

        // Fall back to the locally saved invoice when the order has none
        if (TextUtils.isEmpty(invoiceType) && TextUtils.isEmpty(invoiceContent)) {
            // The personal invoice wins when both are saved; its stored type picks the choice and
            // its content fills the title.
            if (invoicePerson != null) {
                invoiceType = "" + invoicePerson.getType();
                invoiceContent = invoicePerson.getContent();
            } else if (invoiceCompany!= null) {
                invoiceType = "" + invoiceCompany.getType();
                invoiceContent = invoiceCompany.getContent();
            }
        }

        setContentView(R.layout.activity_invoice);

        findViewById(R.id.back).setOnClickListener(this);
        noInvoiceCheck = (CheckBox) findViewById(R.id.checkBox_invoice_noNeed);
        personalCheck = (CheckedTextView) findViewById(R.id.checkedTextView_invoice_personal);
        companyCheck = (CheckedTextView) findViewById(R.id.checkedTextView_invoice_company);
        noInvoiceCheck.setOnClickListener(this);
        personalCheck.setOnClickListener(this);
        companyCheck.setOnClickListener(this);
        findViewById(R.id.button_invoice_confirm).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.editText_invoice_name);
        nameEdit.setText(invoiceContent);

        // Any type other than the personal or company code, including null, starts on no invoice
        // with the title field hidden.
        if (TYPE_PERSONAL.equals(invoiceType)) {
            personalCheck.setChecked(true);
            lastCheck = personalCheck;
            nameEdit.setVisibility(View.VISIBLE);
        } else if (TYPE_COMPANY.equals(invoiceType)) {
            companyCheck.setChecked(true);
            nameEdit.setVisibility(View.VISIBLE);
            lastCheck = companyCheck;
        } else {
            noInvoiceCheck.setChecked(true);
            nameEdit.setVisibility(View.GONE);
            lastCheck = noInvoiceCheck;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The three choices are Checkable, so a click on one unchecks lastCheck and checks the new
        // one; clicking the current choice does nothing here.
        if (v instanceof Checkable) {
            Checkable checkable = (Checkable) v;
            if (checkable != lastCheck) {
                if (lastCheck != null)
                    lastCheck.setChecked(false);
                checkable.setChecked(true);
                // Switching to personal or company loads that kind's saved title if there is one;
                // otherwise the field keeps whatever it showed.
                if (id == R.id.checkedTextView_invoice_personal) {
                    if (invoicePerson != null) {
                        nameEdit.setText(invoicePerson.getContent());
                    }
                } else if (id == R.id.checkedTextView_invoice_company) {
                    if (invoiceCompany != null) {
                        nameEdit.setText(invoiceCompany.getContent());
                    }
                }
                nameEdit.setVisibility(id == R.id.checkBox_invoice_noNeed ? View.GONE : View.VISIBLE);
                lastCheck = checkable;
            }
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.button_invoice_confirm) {
            requestEditInvoice();
        }
    }

    private void requestEditInvoice() {
        // Starts as no invoice with an empty title and is overridden only by a personal or company
        // selection.
        String type = TYPE_NONE;
        String invoice = "";

        if (lastCheck == personalCheck) {
            type = TYPE_PERSONAL;
            invoice = nameEdit.getText().toString();
        } else if (lastCheck == companyCheck) {
            type = TYPE_COMPANY;
            invoice = nameEdit.getText().toString();
        }

        // The identity test works because type only ever holds one of the constants; a personal or
        // company choice with an empty title is refused with a prompt.
        if (type != TYPE_NONE && TextUtils.isEmpty(invoice)) {
            ToastUtil.show("请输入发票抬头");
        } else if (TextUtils.isEmpty(order_id)) {
            Intent intent = new Intent();
            intent.putExtra("type", type).putExtra("invoice", invoice);

            // The type string is parsed to its number, 1, 2 or 3, for ConfigHelper before the
            // result goes back.
            ConfigHelper.setInvoice(Integer.parseInt(type), invoice);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("act", "edit_invoice");
            map.put("order_id", order_id);
            map.put("type", type);
            map.put("invoice", invoice);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String result, int index) {
                    super.onSuccess(result, index);
                    try {
                        Default2Response resp = JSON.parseObject(result, Default2Response.class);
                        // Only error 0 with result 1 closes the screen with RESULT_OK; other
                        // replies and parse errors leave it open with no message.
                        if (resp.getError() == 0 && resp.getResult() == 1) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
            // Runs right after the request is sent, not in the callback, so the choice is saved
            // locally whatever the server replies.
            ConfigHelper.setInvoice(Integer.parseInt(type), invoice);
        }
    }
}
