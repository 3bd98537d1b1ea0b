/*
 * Fetches a product's details through "mall.detail", syncs the server time from the reply, and
 * hands the listener a ShopProduct built from the response fields.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.entity.serializable.ShopProduct;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.TimeCalibration;

import org.json.JSONException;
import org.json.JSONObject;

public class MallDetailTask extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(ShopProduct detail);
	}

	String mId;

	public MallDetailTask(Context context, String id) {
		super(context, "mall/detail", false);
		this.mId = id;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION = mall.detail
		request.put("method", "mall.detail");
		JSONObject param = new JSONObject();
		param.put("id", mId);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// Every field is read before anything else happens, so any missing key throws and neither
		// the time nor the listener is touched.
		String name = response.getString("name");
		String img = response.getString("img");
		String info = response.getString("info");
		// Used only to calibrate the clock below; it is not copied into the product.
		String nowtime = response.getString("nowtime");
		String endtime = response.getString("endtime");
		String price = response.getString("price");
		String detail = response.getString("detail");
		String detailTitle = response.getString("title");
		String canbuy = response.getString("canbuy");
		String buttonText = response.getString("button");
		// The server time is set before the product is built and the listener is called, so a
		// listener that compares against the end time sees calibrated time.
		TimeCalibration.getInstance().setServiceTime(nowtime);
		ShopProduct shopProduct = new ShopProduct();
		// The id comes from the constructor, since the reply is not read for one.
		shopProduct.setId(mId);
		shopProduct.setDetailname(name);
		shopProduct.setDetailimg(img);
		shopProduct.setEndtime(endtime);
		shopProduct.setPrice(price);
		shopProduct.setDetail(detail);
		shopProduct.setDetailTitle(detailTitle);
		shopProduct.setDetailinfo(info);
		// Kept as the raw string from the reply; no conversion to a boolean is done here.
		shopProduct.setCanbuy(canbuy);
		shopProduct.setButtonText(buttonText);
		((NetListener) mListener).onSuccess(shopProduct);
	}

}
