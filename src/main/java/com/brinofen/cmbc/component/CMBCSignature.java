/*
 * Joins the order parameters into a pipe-delimited string and envelopes it with JnkyServer, using
 * the bank's public certificate plus the merchant key file and its passphrase. The result goes
 * into the message's ETF body at the path given by orderinfoETF. execute returns 0 on success, and
 * -1 after logging any exception. readFile supplies the raw certificate and key bytes. main
 * envelopes a sample message twice, outside the component flow.
 */
package com.brinofen.cmbc.component;

import Union.JnkyServer;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Objects;

public class CMBCSignature {
	//参数定义 (配置文件中此组件标签的属性)
	public static String PARAMS_CMBCPubKey = "CMBCPubKey"; //民生银行公钥证书
	public static String PARAMS_KeyFile = "KeyFile"; //商城密钥
	public static String PARAMS_KeyPass = "KeyPass"; //密钥口令
	public static String PARAMS_billNo = "billNo"; //订单号
	public static String PARAMS_txAmt = "txAmt"; //交易金额
	public static String PARAMS_PayerCurr = "PayerCurr"; //币种
	public static String PARAMS_txDate = "txDate"; //交易日期
	public static String PARAMS_txTime = "txTime"; //交易时间
	public static String PARAMS_corpID = "corpID"; //商户代码
	public static String PARAMS_corpName = "corpName"; //商户名称
	public static String PARAMS_Billremark1 = "Billremark1"; //备注1
	public static String PARAMS_Billremark2 = "Billremark2"; //备注2
	public static String PARAMS_CorpRetType = "CorpRetType"; //商户返回方式
	public static String PARAMS_retUrl = "retUrl"; //商户交易完成返回URL
	public static String PARAMS_langMAC = "langMAC"; //接入语言
	/**
	 * Holds a child path in the ETF body where the enveloped result is written, not the order data
	 * itself.
	 */
	public static String PARAMS_orderinfoETF = "orderinfoETF"; //加密后的orderinfo域 ETF节点路径
	
	
	//定义返回值
	public static int RETURNCODE_SUCCESS_0 = 0; //成功
	public static int RETURNCODE_FAILURE_N1 = -1; //失败

	public int execute(HiATLParam atlParam, HiMessageContext ctx)
			throws HiException {
		HiMessage message = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger(message);
		HiETF rootEtf = message.getETFBody();
		try {
			String billNo = HiArgUtils.getStringNotNull(atlParam, PARAMS_billNo);
			String txAmt = HiArgUtils.getStringNotNull(atlParam, PARAMS_txAmt);
			String PayerCurr = HiArgUtils.getStringNotNull(atlParam, PARAMS_PayerCurr);
			String txDate = HiArgUtils.getStringNotNull(atlParam, PARAMS_txDate);
			String txTime = HiArgUtils.getStringNotNull(atlParam, PARAMS_txTime);
			String corpID = HiArgUtils.getStringNotNull(atlParam, PARAMS_corpID);
			String corpName = HiArgUtils.getStringNotNull(atlParam, PARAMS_corpName);
			// The two remarks and langMAC are optional: a missing value becomes an empty string,
			// so its slot in orderinfo is still kept.
			String Billremark1 = Objects.toString(atlParam.get(PARAMS_Billremark1), "");
			String Billremark2 = Objects.toString(atlParam.get(PARAMS_Billremark2), "");
			String CorpRetType = HiArgUtils.getStringNotNull(atlParam, PARAMS_CorpRetType);
			String retUrl = HiArgUtils.getStringNotNull(atlParam, PARAMS_retUrl);
			String langMAC = Objects.toString(atlParam.get(PARAMS_langMAC), "");
			String orderinfoETF = HiArgUtils.getStringNotNull(atlParam, PARAMS_orderinfoETF);
			String CMBCPubKey = HiArgUtils.getStringNotNull(atlParam, PARAMS_CMBCPubKey);
 		    String KeyFile = HiArgUtils.getStringNotNull(atlParam, PARAMS_KeyFile);
 		    String KeyPass = HiArgUtils.getStringNotNull(atlParam, PARAMS_KeyPass);
 		    // Twelve fields in fixed order are joined by eleven pipes. With both remarks empty the
 		    // middle reads corpName|||CorpRetType, so later positions never shift. Values are not
 		    // escaped, so none may contain a pipe.
 		    String orderinfo = billNo + "|" + txAmt + "|" + PayerCurr + "|" + txDate + "|" + txTime + "|" + corpID + "|" + corpName + "|" + Billremark1 + "|" + Billremark2 + "|" + CorpRetType + "|" + retUrl + "|" + langMAC;
 		    if (log.isInfoEnabled()) {
				log.info("民生银行原始订单信息:"+orderinfo);
			}
 		    // Both files are read in full on every call. If readFile returns null, the toByteArray
 		    // call throws and the catch below returns -1.
 		    JnkyServer my = new JnkyServer(readFile(CMBCPubKey).toByteArray(), readFile(KeyFile).toByteArray(), KeyPass);
 		    String envelopData = my.EnvelopData(orderinfo);// 返回加密报文
 		    if (log.isInfoEnabled()) {
				log.info("民生银行加密订单信息:"+envelopData);
			}
 		    // The ETF body is only written once enveloping has succeeded, so a failure leaves the
 		    // target path untouched.
 		    rootEtf.setChildValue(orderinfoETF, envelopData);
 		} catch (Exception e) {
 			e.printStackTrace();
 			if (log.isErrorEnabled()) {
				log.error("民生银行签名失败:",e);
			}
 			return RETURNCODE_FAILURE_N1;
 		}
 		return RETURNCODE_SUCCESS_0;
 	}
	
	/**
	 * Copies the file one byte at a time into memory and returns the buffer. On any exception it
	 * prints the exception to standard output and returns null.
	 */
	private static ByteArrayOutputStream readFile(String filename) {// 从特定路径下读取文件
		try {
			FileInputStream fileInStream = new FileInputStream(filename);
			ByteArrayOutputStream fileByteStream = new ByteArrayOutputStream();
			int i = 0;
			while ((i = fileInStream.read()) != -1) {
				fileByteStream.write(i);
			}
			fileInStream.close();
			return fileByteStream;
		} catch (Exception e) {

			System.out.println(e);
		}
		return null;
	}
	
	public static void main(String args[]) throws Exception {// 本测试代码必须在Windows操作系统里运行。
		JnkyServer my = new JnkyServer(readFile("d:/workspace/testcmbc.cer").toByteArray(), readFile("d:/workspace/ceshi.pfx").toByteArray(), "KEY_PASS_PLACEHOLDER");// 初始化公钥、私钥以及私钥口令
		String newmessage = "01001008050400061518|12|01|20100915|095800|01001|示例商户|20100915|20100915095800|0|" + "http://203.0.113.10:31021/bkg/OBKGPUB1/4410009.dow|";
		// 对同一报文加密封装两次并比较结果
		String signatureA = my.EnvelopData(newmessage);// 返回加密报文
		String signatureB = my.EnvelopData(newmessage);// 返回加密报文

		// Prints = when the two envelopes of the same text are identical and != otherwise, then
		// prints both envelopes.
		if (signatureA.equals(signatureB))
			System.out.println("民生银行签名=" );
		else
			System.out.println("民生银行签名!=" );
		System.out.println(signatureA+"signatureA");
		System.out.println(signatureB+"signatureB");
	}

}
