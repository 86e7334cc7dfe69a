/*
 * Turns JSON replies from the auth service into AuthResult, Product and UserOrder objects, and
 * builds an extra auth parameter string for some OEM targets. convert is the entry point for a
 * reply: it fills the base result through JsonUtils, then parses the validity dates and three
 * lists. Each product goes to convertProduct and each order to converUserOrder, and image paths
 * are prefixed with the image server address from the user profile. All dates are read with one
 * shared static pattern. Errors are caught at several levels, so a bad field usually leaves a
 * partly filled object rather than throwing.
 */
package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PsConvert {
	/**
	 * This one instance serves every date parse in this class, and it expects strings of the form
	 * year-month-day hours:minutes:seconds.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String getImgSvr() {
		String ret = "";
		// Returns "" if the profile lookup throws, so image paths are then left without a server
		// prefix.
		try {
			ret = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return ret;
	}

	public static Date formatDate(String str) {
		Date shortTime = null;
		
		// Returns null when the string does not parse.
		try {
			shortTime = sdf.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return shortTime;
	}

	/**
	 * Returns null only for a null input; if a field fails, the exception is printed and the
	 * partly filled product is still returned, with every field after the failing one left unset.
	 */
	public static Product convertProduct(JSONObject objProduct, String imgSvr) {
		Product product = null;
		
		if (objProduct != null) {
			try {
				product = new Product();

				product.setName(objProduct.getString("Name"));
				product.setCode(objProduct.getString("Code"));
				// An empty Price becomes 0; any other value is read as a double and narrowed to
				// float, and a missing Price key throws and stops filling the product.
				product.setPrice("".equals(objProduct.getString("Price")) ? 0 : (float)objProduct.getDouble("Price"));
				product.setType(objProduct.getString("Type"));
				// An empty BizType becomes -1; OrderType and OrderCycle below follow the same
				// empty-to--1 rule.
				product.setBizType("".equals(objProduct.getString("BizType"))? -1 : objProduct.getInt("BizType"));
				// ServiceCodes is optional
				try {
					product.setServiceCodes(objProduct.getString("ServiceCodes"));
				} catch (Exception ex) {
					product.setServiceCodes("");
				}

				product.setDescription(objProduct.getString("Description"));

				product.setUrl(objProduct.getString("URL"));
				// Non-empty icon and image paths are prefixed with imgSvr, e.g. imgSvr "S/" and
				// Icon "a.png" give "S/a.png", while an empty Icon stays "".
				product.setIcon("".equals(objProduct.getString("Icon")) ? "" : (imgSvr + objProduct.getString("Icon")));
				// Unlike formatDate, a bad date here throws into the outer catch, so the later
				// fields stay unset.
				product.setStartTime(sdf.parse(objProduct.getString("Validity_StartTime")));
				product.setEndTime(sdf.parse(objProduct.getString("Validity_EndTime")));
				product.setOrderType("".equals(objProduct.getString("OrderType")) ? -1 : objProduct.getInt("OrderType"));
				product.setOrderCycle("".equals(objProduct.getString("OrderCycle")) ? -1 : objProduct.getInt("OrderCycle"));
				product.setImageUrl("".equals(objProduct.getString("ImageUrl")) ? "" : (imgSvr + objProduct.getString("ImageUrl")));
				product.setImageUrl2("".equals(objProduct.getString("ImageUrl2")) ? "" : (imgSvr + objProduct.getString("ImageUrl2")));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return product;
	}

	public static UserOrder converUserOrder(JSONObject objOrder) {
		// Always returns a non-null order, even when objOrder is null or a field fails, so the
		// null check in convert never drops an order.
		UserOrder userOrder = new UserOrder();

		try {
			userOrder.setOrderType(objOrder.getString("OrderType"));
			userOrder.setBizType("".equals(objOrder.getString("BizType"))? -1 : objOrder.getInt("BizType"));
			
			userOrder.setProductName(objOrder.getString("ProductName"));
			userOrder.setProductCode(objOrder.getString("ProductCode"));
			userOrder.setContentName(objOrder.getString("ContentName"));
			userOrder.setContentCode(objOrder.getString("ContentCode"));
			userOrder.setPrice("".equals(objOrder.getString("Price")) ? 0 : (float)objOrder.getDouble("Price"));
			userOrder.setOrderTime(sdf.parse(objOrder.getString("OrderTime")));
			userOrder.setOrderExtend("".equals(objOrder.getString("OrderExtend")) ? -1 : objOrder.getInt("OrderExtend"));
			userOrder.setValidTime(sdf.parse(objOrder.getString("ValidTime")));
			userOrder.setExpireTime(sdf.parse(objOrder.getString("ExpireTime")));
			
			// These two are read through JsonUtils with the defaults "" and null, not through
			// getString.
			userOrder.setCategoryCode(JsonUtils.getJsonString(objOrder, "CategoryCode", ""));
			userOrder.setValidTimeDesc(JsonUtils.getJsonString(objOrder, "ValidTimeDesc", null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userOrder;
	}

	public static AuthResult convert(JSONObject objAuthResult) {
		AuthResult orderResult = JsonUtils.ObjFromJson(objAuthResult, AuthResult.class);
		JSONArray arr = null;
		List<Product> prts = new ArrayList<Product>();
		List<UserOrder> orders = new ArrayList<UserOrder>();
		List<String> playUrlStrs = new ArrayList<String>();

		String imgSvr = getImgSvr();
		
		try {
			// Both dates share one try, so a missing ValidTime key also skips ExpireTime; a value
			// that will not parse only becomes null through formatDate.
			orderResult.setOrderedValidTime(formatDate(objAuthResult
					.getString("ValidTime")));
			orderResult.setOrderedExpireTime(formatDate(objAuthResult
					.getString("ExpireTime")));
		} catch (Throwable t) {
			LogUtils.debug("PsConvert", "convert info : set ValidTime/ExpireTime fail!");
		}
		
		// Products and play URLs share this outer try, so an error while reading products also
		// leaves playUrlStrs empty.
		try {
			// products
			try {
				// Products come from ProductList, or from OrderProduct only when ProductList is
				// absent.
				arr = objAuthResult.getJSONArray("ProductList");
			} catch (Throwable t) {
				LogUtils.debug("PsConvert", "convert info : no values of 'ProductList'");
			}

			if (arr == null) {
				try {
					arr = objAuthResult.getJSONArray("OrderProduct");
				} catch (Throwable t) {
					LogUtils.debug("PsConvert", "convert info : no values of 'OrderProduct'");
				}
			}

			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					Product prt = convertProduct(arr.getJSONObject(i), imgSvr);
					if (prt != null)
						prts.add(prt);
				}
			}
			
			// extendPlayUrlList
			arr = null;
			// arr was reset just before this, so a missing ExtendPlayUrlList cannot reuse the
			// product array.
			try {
				LogUtils.debug("PsConvert", "Parse the ExtendPlayUrlList");
				arr = objAuthResult.getJSONArray("ExtendPlayUrlList");
			} catch (Throwable t) {
				LogUtils.debug("PsConvert", "convert info : no values of 'ExtendPlayUrlList'");
			}

			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					// Each entry is kept as its JSON text and not parsed further.
					String playUrlStr = arr.getJSONObject(i).toString();
					if (playUrlStr != null)
						playUrlStrs.add(playUrlStr);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			// Orders are read in their own try, so a product error does not affect them; an error
			// partway through the loop keeps the orders already added.
			arr = objAuthResult.getJSONArray("OrderList");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					UserOrder order = converUserOrder(arr.getJSONObject(i));
					if (order != null)
						orders.add(order);
				}
			}
		} catch (Throwable t) {
			LogUtils.debug("PsConvert", "convert info : no values of 'OrderList'");
		}

		// All three lists are always set, and may be empty.
		orderResult.setOrderProduct(prts);
		orderResult.setOrderList(orders);
		orderResult.setPlayURLMultyCDN(playUrlStrs);
		return orderResult;
	}
	
	//华为验证的所需参数类
	public static String convertHWAuthParam(AuthParam inParam){
		// Builds the ext-param JSON: hwCid is the item code plus "_" plus the episode code, or
		// "_1" when there is no episode, e.g. item "A" and episode "3" give "A_3". For item type 1
		// that composite goes in cid and the bare code in supercid; otherwise cid is the bare item
		// code.
		JSONObject authJsonObject = new JSONObject();
		String hwCid = null;
		if(inParam.getEpisodeCode() == null){
			hwCid = inParam.getItemCode() + "_1";
		}else{
			hwCid = inParam.getItemCode() + "_" + inParam.getEpisodeCode();	
		}
		
		try {
			if(inParam.getItemType() ==1){
				authJsonObject.put("supercid", inParam.getItemCode());
				authJsonObject.put("cid", hwCid);
			}else{
				authJsonObject.put("cid", inParam.getItemCode());
			}
			
			// tid falls back to "-1" when there is no category code.
			if(StringUtils.isNotNull(inParam.getCategoryCode())){
				authJsonObject.put("tid", inParam.getCategoryCode());
			}else{
				authJsonObject.put("tid", "-1");
			}
			
			authJsonObject.put("idflag", "1");

			// map the item type to play, content and business types
			switch (inParam.getItemType()) {
			// Types 0 and 1 and every unlisted type get the triple "1","0","1"; types 2 and 4
			// share a second triple, and type 3 has its own.
			case 0:
			case 1:
				authJsonObject.put("playType", "1");
				authJsonObject.put("contentType", "0");
				authJsonObject.put("businessType", "1");	
				break;
			case 2:
			case 4:
				authJsonObject.put("playType", "2");
				authJsonObject.put("contentType", "1");
				authJsonObject.put("businessType", "2");
				break;
			case 3:
				authJsonObject.put("playType", "4");
				authJsonObject.put("contentType", "300");
				authJsonObject.put("businessType", "5");
				break;
			default:
				authJsonObject.put("playType", "1");
				authJsonObject.put("contentType", "0");
				authJsonObject.put("businessType", "1");
				break;	
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return authJsonObject.toString();
		
	}
	
	/**
	 * The ID is chosen by the serial number's six-character prefix, e.g. a serial starting
	 * "SDYDHF" gives "30"; a null serial or any other prefix yields "".
	 */
	public static String getLicenseID(){
		String licenseID = "";
		String snStr =  ConfigProxy.getInstance().getSN();
		
		if(snStr != null){
			if(snStr.startsWith("SDYDFF")){
				licenseID = "50";
			}else if(snStr.startsWith("SDYDHF")){
				licenseID = "30";
			}else if(snStr.startsWith("SDYDZX")){
				licenseID = "20";
			}else if(snStr.startsWith("SDYDZF")){
				licenseID = "40";
			}
		}
		
		return licenseID;
	}
}
