/*
 * Holds payment response fields, such as respCode, respMsg and tn, as public Strings with no
 * behavior.
 */
package com.ixleria.bean;

public class goods_pay_info {
   public String reqReserved;
   public String transType;
   public String signMethod;
   public String version;
   public String signature;
   public String charset;
   public String respMsg;
   public String respCode;
   public String tn;
   
}
