package com.ef.service.engineer.activity.plus;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class getContacts extends StandardFeature {
    /**
     * Returns every contact as a map of its display name and its phone numbers; emails are only
     * logged.
     */
    public String testReadAllContacts(IWebview pIWebview, JSONArray array){
        String id = null;
        String name = null;
        Cursor cursor =
                pIWebview.getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        List<HashMap<String,Object>> People = new ArrayList<>();
        // The column names are set only when the cursor has rows; an empty cursor never enters the
        // loop, so the null names are never used.
        if (cursor != null && cursor.getCount() > 0) {
            id = ContactsContract.Contacts._ID;
            name =ContactsContract.Contacts.DISPLAY_NAME;
        }
        while (cursor != null && cursor.moveToNext()) {
            String id_contacts = cursor.getString(cursor.getColumnIndex(id));
            String name_contacts = cursor.getString(
                    cursor.getColumnIndex(name));
            Log.i("JAY",id_contacts);
            Log.i("JAY",String.valueOf(name_contacts));
            HashMap<String,Object> contact = new HashMap<>();
            List<String> numbers = new ArrayList<>();
            contact.put("displayName",name_contacts);
            contact.put("phoneNumbers",numbers);
            People.add(contact);
            // The contact id is appended straight into the selection, one extra query per contact.
            // This cursor is used without a null check, unlike the email cursor.
            Cursor phone = pIWebview.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id_contacts,
                    null, null);
            int numberColumnIndex = 0;
            // With no rows, index 0 is never read because the loop below does not run.
            if (phone.getCount() > 0) {
                numberColumnIndex = phone.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER);
            }
            //打印相关电话号码详细信息
            while (phone.moveToNext()) {
                String phonenumber = phone.getString(numberColumnIndex);
                numbers.add(phonenumber);
                Log.i("JAY",phonenumber);
            }
            // 测试邮箱同上
            phone.close();
            Cursor eMails = pIWebview.getContext().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                    + "=" + id_contacts, null,
                            null);
            int emailColumnIndex = 0;
            if (eMails != null && eMails.getCount() > 0){
                emailColumnIndex = eMails.getColumnIndex(
                        ContactsContract.CommonDataKinds.Email.DATA);}
            while (eMails != null && eMails.moveToNext()) {
                String userEmail = eMails.getString
                        (emailColumnIndex);
                Log.i("JAY",userEmail);
            }
            if(eMails != null){
                eMails.close();
            }
        }
        // The contact cursor is closed only after the loop, so it stays open through every
        // per-contact query.
        if(cursor != null){
            cursor.close();}
        String p = People.toString();
        Log.i("JAY",p);
        return JSUtil.wrapJsVar(p);
    }
}
