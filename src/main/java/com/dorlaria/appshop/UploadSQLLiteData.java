/*
 * Lists the entity classes named by the TABLE elements of the "install" XML resource, lets the
 * user pick one, and uploads all rows of that table to the server as JSON together with the user
 * id. A list tap stores the chosen class name, and the upload button reads it. The request outcome
 * comes back through the handler methods registered by name in registerRequestHandler.
 */
package com.dorlaria.appshop;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UploadSQLLiteData extends BaseActivity {
    private List<String> tables;
    private String currentTableName;

    private TextView txt_upload;
    @Override
    protected void registerRequestHandler() {
        // Handlers are registered by method name, which is why the two target methods are marked
        // as unused.
        requestCompleteListener.put(RequestEntryPoint.REQ_FILEREQUEST_UPLOADSQLLITEDATA, "afterLoadData");
        requestErrorListener.put(RequestEntryPoint.REQ_FILEREQUEST_UPLOADSQLLITEDATA, "onUploadError");
    }

    @SuppressWarnings("unused")
    public void afterLoadData(HashMap<String, Object> map){
        // A reply map that contains errCode is shown as success; a null map or one without errCode
        // is shown as failure.
        if(map!=null && map.containsKey("errCode")){
            toast(getString(R.string.uploadsqlitelist_upload_success));
        }else{
            toast(getString(R.string.uploadsqlitelist_upload_fail));
        }
    }

    @SuppressWarnings("unused")
    public void onUploadError(RequestErrorEvent event){
        toast(getString(R.string.uploadsqlitelist_upload_fail));
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> lists) {
        return false;
    }

    /**
     * Looks up the named XML resource in the application package; getIdentifier returns 0 when no
     * resource has that name, and then null is returned.
     */
    private XmlResourceParser loadDDLXML(String fileName) {
        int id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName,
                "xml",
                BaseApp.getInstance().getApplicationInstance().getPackageName());
        if (id > 0) {
            return BaseApp.getInstance().getApplicationInstance().getResources().getXml(id);
        }
        return null;
    }

    /**
     * Starts with eventType -1, which matches no case, so the first pass only calls next() to
     * reach the first event. Each TABLE start tag, matched case-insensitively, adds its
     * entityClass attribute in document order; for example <TABLE entityClass="a.b.C"/> adds
     * "a.b.C". The parser is closed before returning.
     */
    private List<String> parseNewInstallConfig(XmlResourceParser xml) throws XmlPullParserException, IOException {
        List<String> result = new ArrayList<>();
        int eventType = -1;
        String node = null;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlResourceParser.START_TAG:
                    node = xml.getName();

                    if ("TABLE".equalsIgnoreCase(node)) {
                        String entityClass = xml.getAttributeValue(null, "entityClass");
                        result.add(entityClass);
                    }
                    break;
            }
            eventType = xml.next();
        }
        xml.close();
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqllite_upload);
        try{
            XmlResourceParser xml = loadDDLXML("install");
            tables = parseNewInstallConfig(xml);
        }catch(XmlPullParserException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        txt_upload = (TextView)findViewById(R.id.txt_upload);
        ListView list = (ListView)findViewById(R.id.listview);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i matches tables because the list adapter is built from the same list in
                // the same order.
                currentTableName = tables.get(i);
                txt_upload.setText(String.format(getString(R.string.uploadsqlitelist_upload_table), currentTableName));
            }
        });
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, tables.toArray(new String[tables.size()]));
        list.setAdapter(adapter);
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSQLData();
            }
        });
    }

    /**
     * Loads the chosen entity class by its full name, reads every row through its DAO and sends
     * them as one JSON string, formatting dates as yyyy-MM-dd HH:mm:ss. Any failure, such as an
     * unknown class name, is printed and shown as an upload failure.
     */
    private void uploadSQLData(){
        if(currentTableName == null || currentTableName.length() == 0){
            toast(getString(R.string.uploadsqlitelist_upload_error_null));
            return;
        }
        try{
            Class clazz = Class.forName(currentTableName);
            Dao dao = BaseApp.getDao(clazz);
            List data = dao.queryForAll();
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            String token = gson.toJson(data);
            // Sends the simple class name, e.g. "com.dorlaria.beans.gen.MpShopCover" becomes
            // "MpShopCover".
            String tableName = currentTableName.substring(currentTableName.lastIndexOf(".")+1);
            BaseApp.sendRequest(RequestEntryPoint.REQ_FILEREQUEST_UPLOADSQLLITEDATA, new Object[]{
                    "userId", BaseApp.getUserId_2(),
                    "osName", "ANDROID",
                    "table", tableName,
                    "token", token
            });
        }catch(Exception e){
            e.printStackTrace();
            toast(getString(R.string.uploadsqlitelist_upload_fail));
        }
    }
}
