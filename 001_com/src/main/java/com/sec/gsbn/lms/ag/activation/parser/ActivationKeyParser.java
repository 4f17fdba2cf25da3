/*
 * Parses an activation key stored as ini text. Reserved sections, whose names start with "__",
 * hold the hardware key, the license, the package and the signature, and each other section
 * describes one product. The constructor loads the whole message into one Ini and also keeps the
 * raw bytes. Every getter except getText reads that shared Ini. getText instead scans the raw
 * bytes and cuts out the payload that comes before the signature section.
 */
package com.sec.gsbn.lms.ag.activation.parser;

import com.sec.gsbn.lms.ag.activation.attribute.Package;
import com.sec.gsbn.lms.ag.activation.attribute.Product;
import com.sec.gsbn.lms.ag.common.ini.Ini;
import com.sec.gsbn.lms.ag.common.ini.InvalidIniFormatException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ini 형식의 activation key를 파싱하며 예외적으로 시그니처 부분의 형식은 ini 형식이 아니다.
 *
 */

public class ActivationKeyParser {

	
	private Ini ini;	
	/**
	 * Kept as raw bytes because getText must return the payload before the signature section
	 * unchanged.
	 */
	private byte[] message;
	/**
	 * Section names and keys with this prefix are reserved, and getProducts treats any section
	 * name without it as a product code.
	 */
	private final String reservedWord = "__";//검색하는 키의 접두어 EX)__license
	
	public ActivationKeyParser(byte[] message) throws InvalidIniFormatException, IOException {
		ini = new Ini();
		this.message = message;
		ByteArrayInputStream byteInput;
		byteInput = new ByteArrayInputStream(message);
		try {
			// The whole message is parsed here, signature section included, so a format error
			// makes construction fail before any getter can run.
			ini.load(byteInput);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * @param hwUniqueKey
	 * @return hwUniqueKey T/F
	 */
	public boolean isEqualHWKey(String hwUniqueKey){
		boolean rtn = false;
		String key;
		key = getHwUniqueKey();
		// The argument must not be null; if the message has no key, the comparison is unequal and
		// the method returns false.
		if(hwUniqueKey.equals(key)){
			rtn = true;
		}
		return rtn;
	}
	/**
	 * @return hwUniqueKey 추출
	 */
	public String getHwUniqueKey(){
		String key;
		key = ini.get(reservedWord+"hw").get(reservedWord+"key");
		return key;
	}
	/**
	 * @return license key 추출
	 */
	public String getLicenseKey(){
		String key;
		key = ini.get(reservedWord+"common").get(reservedWord+"license");
		return key;
	}
	
	/**
	 * @param productCode section name of the product
	 * @return Product
	 */
	public Product getProduct(String productCode){
		Product prod = null;
		Ini.Section prodSection;
		Iterator<String> iter;
		prodSection = ini.get(productCode);
		// A missing section gives null rather than an empty Product.
		if(prodSection != null){
			iter = prodSection.keySet().iterator();
			prod = new Product();
			while(iter.hasNext()){
				String key = iter.next();
				if(key.equals(reservedWord+"name")){
					prod.setName(prodSection.get(key));
				}else if(key.equals(reservedWord+"code")){
					prod.setCode(prodSection.get(key));
				}else if(key.equals(reservedWord+"begin.date")){
					prod.setStartDate(prodSection.get(key));
				}else if(key.equals(reservedWord+"end.date")){
					prod.setExpiryDate(prodSection.get(key));
				}else if(key.equals(reservedWord+"type")){
					prod.setLicenseType(prodSection.get(key));
				}else if(key.equals(reservedWord+"max.clients")){
					prod.setMaxClients(prodSection.get(key));
				}else if(key.equals(reservedWord+"begin.time")){
					prod.setStartTime(prodSection.get(key));
				}else if(key.equals(reservedWord+"end.time")){
					prod.setExpiryTime(prodSection.get(key));
				}else{
					// Any key not matched above is kept as a free-form attribute, whether or not
					// it has the reserved prefix.
					prod.addAttribute(key, prodSection.get(key));
				}
			}
		}
		return prod;
	}
	
	/**
	 * @param productCode section name of the product
	 *        key key within the product section
	 * @return	value
	 */
	public String getProductValue(String productCode, String key) {
		String rtn = null;
		Ini.Section prodSection;
		prodSection = ini.get(productCode);
		if(prodSection != null){
			// The section is copied into a map for the lookup, and the result is null when either
			// the section or the key is absent.
			HashMap<String, String> result = sectionToMap(prodSection);
			if(result.containsKey(key)){
				rtn = result.get(key);
			}
		}
		return rtn;
	}
	/**
	 * @return Package
	 */
	public Package getPackage(){
		Package pa = null;
		Ini.Section paSection;
		Iterator<String> iter;
		paSection = ini.get(reservedWord+"package");
		if(paSection != null){
			iter = paSection.keySet().iterator();
			pa = new Package();
			int index=0;
			// Keys that match none of the branches below are dropped, unlike in getProduct, which
			// keeps them as attributes.
			while(iter.hasNext()){
				String key = iter.next();
				if(key.equals(reservedWord+"name")){
					pa.setName(paSection.get(key));
				}else if(key.equals(reservedWord+"code")){
					pa.setCode(paSection.get(key));
				}else if(key.equals(reservedWord+"begin.date")){
					pa.setStartDate(paSection.get(key));
				}else if(key.equals(reservedWord+"end.date")){
					pa.setEndDate(paSection.get(key));
				}else if(key.startsWith(reservedWord+"product.")){
					pa.addProductCode(index, paSection.get(key));
					index++;
				}else if(key.equals(reservedWord+"begin.time")){
					pa.setStartTime(paSection.get(key));
				}else if(key.equals(reservedWord+"end.time")){
					pa.setEndTime(paSection.get(key));
				}
			}
		}
		return pa;
	}
	/**
	 * @param packageKey
	 * @return value
	 */
	public String getPackageValue(String packageKey){
		String rtn = null;
		Ini.Section paSection;
		paSection = ini.get(reservedWord+"package");
		if(paSection != null){
			HashMap<String, String> map = sectionToMap(paSection);
			if(map.containsKey(packageKey)){
				rtn = map.get(packageKey);
			}
			
		}
		
		return rtn;
	}
	/**
	 * @return ArrayList<Product>
	 */
	public ArrayList<Product> getProducts(){
		ArrayList<Product> rtnList = new ArrayList<Product>();
		Iterator<String> iter;
		iter = ini.keySet().iterator();
		while(iter.hasNext()){
			String sectionKey = iter.next();
			// Sections such as __hw, __common, __package and __signature are skipped, and every
			// other section becomes a Product.
			if(!sectionKey.startsWith(reservedWord)){
				Product prod = getProduct(sectionKey);
				if(prod != null){
					rtnList.add(prod);
				}
			}
		}
		return rtnList;
	}
	/**
	 * @return signType
	 */
	public String getSignType(){
		String rtn = null;
		Ini.Section signSection;
		signSection = ini.get(reservedWord+"signature");
		// The result is null when the message has no signature section.
		if(signSection != null){
			rtn = signSection.get(reservedWord+"type");
		}
		return rtn;
	}
	/**
	 * @return sign value
	 */
	public String getSignValue(){
		String rtn = null;
		Ini.Section signSection;
		signSection = ini.get(reservedWord+"signature");
		if(signSection != null){
			// This reads the same section as getSignType, and its __sign entry holds the signature
			// as text.
			rtn = signSection.get(reservedWord+"sign");
		}
		return rtn;
	}
	
	/**
	 * @return payload value
	 * @throws IOException 
	 */
	public byte[] getText() throws IOException {
		byte[] rtn = null;
		int[] signature = {91,95,95,115,105,103,110,97,116,117,114,101,93};//[__signature]의 아스키 코드 값
		int[] tmp;
		int cnt;
		int index = 0;
		byte[] messageTmp;
		if(message != null){
			// The loop finds the first '[' whose next 13 bytes equal the table above, and index
			// records the offset of that bracket.
			for(int i=0; i < message.length ; i++){
				if(message[i] == 91){//[의 아스키코드 값
					tmp = new int[13];
					cnt = i;
					
					for(int j=0; j<tmp.length ; j++){
						// Near the end of the message, slots after the last byte stay 0, so a
						// cut-off marker cannot match.
						if( cnt < message.length){
							tmp[j] = message[cnt++];
						}
					}
					if(Arrays.equals(signature, tmp)){
						index = i;
						break;
					}
				}
			}
			messageTmp = message.clone();
			// If no marker is found, index stays 0 and the result is empty; a marker at offset 120
			// gives bytes 0 to 119.
			rtn = new byte[index];
			for(int l=0; l<rtn.length;l++){
				rtn[l] = messageTmp[l];
			}
		}
		return rtn;
	}

	/**
	 * @return HashMap<String, String>
	 */
	private HashMap<String, String> sectionToMap(Ini.Section section){
		// Entries are copied one by one into a plain HashMap so that callers can use containsKey
		// and get.
		HashMap<String,String> map = new HashMap<String,String>();
		Iterator<String> iterator = section.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			String value = section.get(key);
			map.put(key, value);
		}
		return map;
	}

}
