/*
 * Turns the JSON reply of a login request into a user object that Android components can pass
 * around as a Parcelable. The public constructor reads the result code and message. Only when the
 * code is 0 does it copy each server-supplied endpoint path into static fields of Constant, then
 * fill the privilege list, the profile names and flags from "property", and the role list. The
 * Constant fields are shared by the whole process, so code that sends requests with them needs a
 * successful parse to have run first, and every new parse overwrites them. Parceling covers only
 * the instance fields, written and read back in one fixed order.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdenex.lotuschef.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import totem.model.BaseUser;

/**
 * 用戶登錄信息
 */
public class User extends BaseUser implements Parcelable {

    /**
     * Only a value of 0 makes the constructor go on to read the interface paths, privileges,
     * properties and roles; any other code leaves those at their defaults.
     */
    private int code;                        // 错误类型

    private String message;                  // 错误消息

    private List<String> role;               // 用户角色

    private List<String> privilege;          // 权限

    private String user_name;                // 业务员名称

    private String price_title;              // 份数名称

    private boolean has_storehouse_in;       // 是否需要入库

    private boolean has_storehouse;          // 是否有库房

    private String corp_name;                // 调入企业名称

    private String price_image;

    private String price_url;

    private boolean is_modify_delivery_price; // 是否可以修改运费

    /**
     * Counts the user as logged in only when at least one privilege was parsed or set; a non-zero
     * code, a failure before the privilege array, or an empty array all give false.
     */
    @Override
    public boolean isLogin() {
        return privilege != null && !privilege.isEmpty();
    }

    /**
     * Returns null rather than a map, so this type supplies no user info through the base-class
     * hook.
     */
    @Override
    public HashMap<String, Object> getBaseUserInfo() {
        return null;
    }

    /**
     * Never throws: any exception, whether from a malformed string or a missing key, is caught and
     * printed. Fields set before the failure keep their values, while later ones stay null, false
     * or 0.
     */
    public User(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getInt and getString throw when the key is absent, so a reply without "code" or
            // "message" leaves the object empty and isLogin false.
            code = json.getInt("code");
            message = json.getString("message");

            if (code == 0) {
                // Each getString below writes straight into a static field, so these paths stay in
                // effect for the whole process even if parsing fails further on, and a later parse
                // replaces them. The keys are the server's Chinese endpoint names. One missing key
                // stops the copying at that line and also skips the privileges, properties and
                // roles.
                JSONObject interfaceObj = json.getJSONObject("interface");
                if (interfaceObj != null) {
                    Constant.PATH_CHANGE_PASSWORD = interfaceObj.getString("修改密码");
                    Constant.PATH_NEWS = interfaceObj.getString("首页资讯");
                    Constant.PATH_PROMPT = interfaceObj.getString("公告消息查询");
                    Constant.PATH_SUPPLIER_PROMPT = interfaceObj.getString("供应商未处理事项");
                    Constant.PATH_NEWS_READED = interfaceObj.getString("公告消息已读标志设置");
                    Constant.PATH_MERCH_LIST_PREFERENTIAL = interfaceObj.getString("优惠商品查询");
                    Constant.PATH_MERCH_LIST_RECOMMEND = interfaceObj.getString("今日推荐查询");
                    Constant.PATH_CORP_INFO = interfaceObj.getString("查询企业信息");
                    Constant.PATH_CORP_UPDATE = interfaceObj.getString("修改企业信息");
                    Constant.PATH_DEPT_LIST = interfaceObj.getString("部门字典");
                    Constant.PATH_SUB_CORP_LIST = interfaceObj.getString("分店字典");
                    Constant.PATH_BUYER_LIST = interfaceObj.getString("采购商字典");
                    Constant.PATH_SUPPLIER_LIST = interfaceObj.getString("供应商字典");
                    Constant.PATH_SUPPLIER_MOBILE = interfaceObj.getString("查询供应商短信通知号码");
                    Constant.PATH_MERCH_CATEGORY = interfaceObj.getString("商品目录");
                    Constant.PATH_MERCH_LIST = interfaceObj.getString("商品字典");
                    Constant.PATH_MERCH_DETAIL = interfaceObj.getString("供应商订单单个商品详情");
                    Constant.PATH_MERCH_ATTR = interfaceObj.getString("商品扩展属性查询");
                    Constant.PATH_FAVORITE_CATEGORY_LIST = interfaceObj.getString("常用商品目录查询");
                    Constant.PATH_FAVORITE_CATEGORY_ADD = interfaceObj.getString("常用商品目录新增");
                    Constant.PATH_FAVORITE_CATEGORY_UPDATE = interfaceObj.getString("常用商品目录修改");
                    Constant.PATH_FAVORITE_CATEGORY_DELETE = interfaceObj.getString("常用商品目录删除");
                    Constant.PATH_FAVORITE_MERCH_LIST = interfaceObj.getString("常用商品查询");
                    Constant.PATH_FAVORITE_MERCH_ADD = interfaceObj.getString("常用商品新增");
                    Constant.PATH_FAVORITE_MERCH_DELETE = interfaceObj.getString("常用商品删除");
                    Constant.PATH_CART_ADD = interfaceObj.getString("购物车商品新增");
                    Constant.PATH_CART_EMPTY = interfaceObj.getString("购物车商品清空");
                    Constant.PATH_CART_DETAIL = interfaceObj.getString("购物车商品查询");
                    Constant.PATH_CART_DELETE = interfaceObj.getString("购物车商品删除");
                    Constant.PATH_ORDER_CREATE = interfaceObj.getString("创建订单");
                    Constant.PATH_ORDER_QUERY = interfaceObj.getString("订单查询");
                    Constant.PATH_ORDER_DETAIL = interfaceObj.getString("订单明细查询");
                    Constant.PATH_CONSIGN_ORDER_QUERY = interfaceObj.getString("供应商订单查询");
                    Constant.PATH_CONSIGN_ORDER_DETAIL = interfaceObj.getString("供应商订单明细查询");
                    Constant.PATH_CONSIGN_ORDER_CONSIGN = interfaceObj.getString("供应商发货");
                    Constant.PATH_CONSIGN_ORDER_REFUSE = interfaceObj.getString("供应商拒绝");
                    Constant.PATH_ENFORCE_CONSIGN_ORDER_QUERY = interfaceObj.getString("强行发货_订单查询");
                    Constant.PATH_ENFORCE_CONSIGN_ORDER_DETAIL = interfaceObj.getString("强行发货_订单明细查询");
                    Constant.PATH_ENFORCE_CONSIGN_ORDER_CONSIGN = interfaceObj.getString("强行发货_整单发货");
                    Constant.PATH_ENFORCE_CONSIGN_CONFIRM = interfaceObj.getString("强行发货_订单明细发货");
                    Constant.PATH_CHECK_ORDER_QUERY = interfaceObj.getString("订单验收_订单查询");
                    Constant.PATH_CHECK_ORDER_DETAIL = interfaceObj.getString("订单验收_订单明细查询");
                    Constant.PATH_CHECK_ORDER_ACCEPT = interfaceObj.getString("订单验收_整单验收");
                    Constant.PATH_CHECK_ORDER_ITEM_REFUSE = interfaceObj.getString("订单验收_订单明细退订");
                    Constant.PATH_CHECK_ORDER_ITEM_ACCEPT = interfaceObj.getString("订单验收_订单明细验收");
                    Constant.PATH_SUPERIOR_ORDER_QUERY = interfaceObj.getString("跨级验收_订单查询");
                    Constant.PATH_SUPERIOR_ORDER_DETAI = interfaceObj.getString("跨级验收_订单明细查询");
                    Constant.PATH_SUPERIOR_ORDER_ACCEPT = interfaceObj.getString("跨级验收_整单验收");
                    Constant.PATH_SUPERIOR_ORDER_ITEM_REFUSE = interfaceObj.getString("跨级验收_订单明细退订");
                    Constant.PATH_SUPERIOR_ORDER_ITEM_ACCEPT = interfaceObj.getString("跨级验收_订单明细验收");
                    Constant.PATH_SUPPLIER_SETTLE_QUERY = interfaceObj.getString("供应商结算单查询");
                    Constant.PATH_SUPPLIER_SETTLE_DETAIL = interfaceObj.getString("供应商结算单明细");
                    Constant.PATH_SUPPLIER_SETTLE_CONFIRM = interfaceObj.getString("供应商结算确认");
                    Constant.PATH_ADDRESS_QUERY = interfaceObj.getString("收货地址查询");
                    Constant.PATH_ADDRESS_ADD = interfaceObj.getString("收货地址新增");
                    Constant.PATH_ADDRESS_UPDATE = interfaceObj.getString("收货地址修改");
                    Constant.PATH_ADDRESS_DELETE = interfaceObj.getString("收货地址删除");
                    Constant.PATH_PAY_RECORDS = interfaceObj.getString("获取支付记录列表");
                    Constant.PATH_CORP_PAY = interfaceObj.getString("获取支付目标企业列表");
                    Constant.PATH_PAY = interfaceObj.getString("提交支付数据");
                    Constant.PATH_PAY_RESULT = interfaceObj.getString("支付结果查询");
                    Constant.PATH_BUYER_MONEY_FLOW = interfaceObj.getString("采购流水");
                    Constant.PATH_BUYER_STATISIC = interfaceObj.getString("买家数据汇总统计");
                    Constant.PATH_BUYER_REPORT_MONTHLY = interfaceObj.getString("买家报表月统计");
                    Constant.PATH_BUYER_REPORT_DETAIL = interfaceObj.getString("买家报表月统计明细");
                    Constant.PATH_BUYER_REPORT_RELATIVE = interfaceObj.getString("采购流水环比");
                    Constant.PATH_SUPPLIER_SALES_SUMMARY = interfaceObj.getString("供应商销售汇总明细查询");
                }

                // Read only after every interface path key was found. A fresh list is built on
                // each parse, so an empty array gives an empty list and isLogin returns false.
                JSONArray privilegeArray = json.getJSONArray("privilege");
                if (privilegeArray != null) {
                    privilege = new ArrayList<>();
                    for (int i = 0; i < privilegeArray.length(); i++) {
                        privilege.add(privilegeArray.getString(i));
                    }
                }

                // The five strings are read before the three booleans, so a missing boolean key
                // keeps the names already read but leaves the flags false and role unset.
                JSONObject propertyObj = json.getJSONObject("property");
                if (propertyObj != null) {
                    user_name = propertyObj.getString("user_name");
                    price_title = propertyObj.getString("price_title");
                    price_image = propertyObj.getString("price_image");
                    price_url = propertyObj.getString("price_url");
                    corp_name = propertyObj.getString("corp_name");
                    has_storehouse_in = propertyObj.getBoolean("has_storehouse_in");
                    has_storehouse = propertyObj.getBoolean("has_storehouse");
                    is_modify_delivery_price = propertyObj.getBoolean("is_modify_delivery_price");
                }

                // Read last, so any failure earlier in the success branch leaves role null.
                JSONArray roleArray = json.getJSONArray("role");
                if (roleArray != null) {
                    role = new ArrayList<>();
                    for (int i = 0; i < roleArray.length(); i++) {
                        role.add(roleArray.getString(i));
                    }
                }
            }

        } catch (Exception e) {
            // Only prints the stack trace; callers can tell that parsing failed only from the
            // fields left unset, for example isLogin returning false.
            e.printStackTrace();
        }
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPrice_title() {
        return price_title;
    }

    public void setPrice_title(String price_title) {
        this.price_title = price_title;
    }

    public boolean isHas_storehouse_in() {
        return has_storehouse_in;
    }

    public void setHas_storehouse_in(boolean has_storehouse_in) {
        this.has_storehouse_in = has_storehouse_in;
    }

    public boolean isHas_storehouse() {
        return has_storehouse;
    }

    public void setHas_storehouse(boolean has_storehouse) {
        this.has_storehouse = has_storehouse;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public String getPrice_image() {
        return price_image;
    }

    public void setPrice_image(String price_image) {
        this.price_image = price_image;
    }

    public String getPrice_url() {
        return price_url;
    }

    public void setPrice_url(String price_url) {
        this.price_url = price_url;
    }

    public boolean isIs_modify_delivery_price() {
        return is_modify_delivery_price;
    }

    public void setIs_modify_delivery_price(boolean is_modify_delivery_price) {
        this.is_modify_delivery_price = is_modify_delivery_price;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getRole() {
        return role;
    }

    public void setRole(List<String> role) {
        this.role = role;
    }

    public List<String> getPrivilege() {
        return privilege;
    }

    /**
     * Replacing this list directly changes what isLogin reports, without any parsing.
     */
    public void setPrivilege(List<String> privilege) {
        this.privilege = privilege;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: the private Parcel constructor reads the same twelve
     * values in the same sequence, so a new field has to be added at the same position on both
     * sides. Booleans go as one byte each, 1 for true and 0 for false. The Constant paths are not
     * written, so the receiving side relies on its own static values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.user_name);
        dest.writeString(this.price_title);
        dest.writeByte(this.has_storehouse_in ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_storehouse ? (byte) 1 : (byte) 0);
        dest.writeString(this.corp_name);
        dest.writeString(this.price_image);
        dest.writeString(this.price_url);
        dest.writeByte(this.is_modify_delivery_price ? (byte) 1 : (byte) 0);
        dest.writeList(this.role);
        dest.writeList(this.privilege);
    }

    /**
     * Mirrors writeToParcel step by step; a mismatch in order or type would shift every later
     * read.
     */
    private User(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.user_name = in.readString();
        this.price_title = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.has_storehouse_in = in.readByte() != 0;
        this.has_storehouse = in.readByte() != 0;
        this.corp_name = in.readString();
        this.price_image = in.readString();
        this.price_url = in.readString();
        this.is_modify_delivery_price = in.readByte() != 0;
        // Each list is created before readList fills it, so role and privilege are non-null lists
        // after unparceling.
        this.role = new ArrayList<String>();
        in.readList(this.role, String.class.getClassLoader());
        this.privilege = new ArrayList<String>();
        in.readList(this.privilege, String.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild a User
     * through the private constructor, and newArray to make typed arrays.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
