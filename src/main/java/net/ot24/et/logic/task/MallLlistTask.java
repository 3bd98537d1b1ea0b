/*
 * Requests the mall listing and turns the reply into one ShopProductList handed to the listener.
 * initParamsRequest sends the method name with an empty param object. onSuccess reads the top
 * banner fields, three product sections keyed "A", "B" and "C", and a service contact block, then
 * copies them all into the result. Each section is parsed by the same helper, which builds one
 * ShopProduct per entry of its "body" array.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.serializable.ShopProduct;
import net.ot24.et.logic.entity.serializable.ShopProductList;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallLlistTask extends BaseTask {

    public MallLlistTask(Context context) {
        // Passes false for the flag that most other tasks here take from a needShow argument.
        super(context, "mall/list", false);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "mall.list");
        JSONObject param = new JSONObject();
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Every field here is read with getString, so a reply missing any one of these keys throws
        // JSONException and the listener is never called.
        String balance = response.getString("balance");

        String toptext = response.getString("toptext");

        String toplink = response.getString("toplink");

        String adimage = response.getString("adimg");

        String adlinke = response.getString("adlink");

        JSONObject a = response.getJSONObject("A");
        String aTitle = a.getString("title");
        List<ShopProduct> aList = getShopProductList(a);

        JSONObject b = response.getJSONObject("B");
        String bTitle = b.getString("title");
        List<ShopProduct> bList = getShopProductList(b);

        JSONObject c = response.getJSONObject("C");
        String cTitle = c.getString("title");
        List<ShopProduct> cList = getShopProductList(c);

        JSONObject service = response.getJSONObject("service");
        // The value under "email" is what gets stored as the service website below.
        String website = service.getString("email");
        String qq = service.getString("qq");
        String tel = service.getString("tel");
        String wechat = service.getString("wechat");

        ShopProductList re = new ShopProductList();
        re.setBalance(balance);
        re.setToplink(toplink);
        re.setToptext(toptext);
        re.setAdimage(adimage);
        re.setAdlinke(adlinke);
        re.setaList(aList);
        re.setaTitle(aTitle);
        re.setbList(bList);
        re.setbTitle(bTitle);
        re.setcList(cList);
        re.setcTitle(cTitle);
        re.setService_qq(qq);
        re.setService_tel(tel);
        re.setService_website(website);
        re.setService_wechat(wechat);
        ((NetListener) mListener).onSuccess(re);
    }

    /**
     * Returns products in the order of the section's "body" array. An empty array gives an empty
     * list, and a missing "body" key throws JSONException.
     */
    private List<ShopProduct> getShopProductList(JSONObject abc) throws JSONException {

        JSONArray body = abc.getJSONArray("body");

        List<ShopProduct> re = new ArrayList<ShopProduct>();

        for (int i = 0; i < body.length(); i++) {
            JSONObject item = body.getJSONObject(i);
            String id = item.getString("id");
            String img = item.getString("img");
            String name = item.getString("name");
            String price = item.getString("price");
            String info = item.getString("info");
            String mark = item.getString("mark");
            // optString is used only for userinfo, so an item without it gets an empty string
            // instead of failing the whole parse.
            String userinfo = item.optString("userinfo");

            ShopProduct shopProduct = new ShopProduct(id, img, name, price, info,
                    mark,userinfo);
            re.add(shopProduct);
        }

        return re;
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(ShopProductList s);
    }
}
