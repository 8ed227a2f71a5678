/*
 * Holds one snapshot of streaming statistics as strings: frame rates, bitrate, stream size and the
 * delays for encoding, sending, receiving, buffering, fetching and decoding. Plain getters and
 * setters carry the values. getNettotaltime is the only derived value: it adds four of the delay
 * fields and caches the sum in nettotaltime. toString prints every field except that total and
 * extdata as one labelled line.
 */
package com.cloud.cyber.bean;

import android.text.TextUtils;

public class CyberStreamInfo {
    private String netdelay;		//接收-获取音视频帧延时(网络延时)
    private String encode;			//获取-发送音视频帧延时(编码时延)
    private String sendtime;		//发送音视频帧时延(网络延时)
    private String receivetime;		//接收音视频帧时延(网络延时)
    private String frate;
    private String decodefrate;
    private String drate;
    private String uwidth;
    /**
     * Has no setter and is written only by getNettotaltime, so it stays null until that method
     * runs.
     */
    private String nettotaltime;
    /**
     * Returns whatever was last passed to setExtdata with no type check, so callers cast it back
     * themselves.
     */
    public Object getExtdata() {
		return extdata;
	}
	public void setExtdata(Object extdata) {
		this.extdata = extdata;
	}
	/**
	 * Adds netdelay, encode, receivetime and sendtime as ints and skips null or empty fields. For
	 * example "12", "8", null and "5" give "25", and all empty gives "0". decodetime, buffertime
	 * and getdatatime are not counted. A non-integer text such as "3.5" makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public String getNettotaltime() {
        int nettotalnum = 0;
        if(!TextUtils.isEmpty(netdelay)){
            nettotalnum += Integer.parseInt(netdelay);
        }
        if(!TextUtils.isEmpty(encode)){
            nettotalnum += Integer.parseInt(encode);
        }
        if(!TextUtils.isEmpty(receivetime)){
            nettotalnum += Integer.parseInt(receivetime);
        }
        if(!TextUtils.isEmpty(sendtime)){
            nettotalnum += Integer.parseInt(sendtime);
        }
        // The cache is overwritten on every call, so it matches the delay fields as of the latest
        // call.
        nettotaltime = nettotalnum+"";
		return nettotaltime;
	}
	private String uheight;
    private String decodetime;		//解码时延
    private String buffertime;		//buffer缓存时延
    private String getdatatime;		//获取数据延时
    private String renderfps;
    private Object extdata;//额外数据
    
    public String getDecodefrate() {
        return decodefrate;
    }
    public void setDecodefrate(String decodefrate) {
        this.decodefrate = decodefrate;
    }
    
    public String getRenderfps() {
        return renderfps;
    }
    public void setRenderfps(String renderfps) {
        this.renderfps = renderfps;
    }
    
    public String getDecodetime() {
        return decodetime;
    }
    public void setDecodetime(String decodetime) {
        this.decodetime = decodetime;
    }
    public String getBuffertime() {
        return buffertime;
    }
    public void setBuffertime(String buffertime) {
        this.buffertime = buffertime;
    }
    public String getGetdatatime() {
        return getdatatime;
    }
    public void setGetdatatime(String getdatatime) {
        this.getdatatime = getdatatime;
    }
    public String getFrate() {
        return frate;
    }
    public void setFrate(String frate) {
        this.frate = frate;
    }
    public String getDrate() {
        return drate;
    }
    public void setDrate(String drate) {
        this.drate = drate;
    }
    public String getUwidth() {
        return uwidth;
    }
    public void setUwidth(String uwidth) {
        this.uwidth = uwidth;
    }
    public String getUheight() {
        return uheight;
    }
    public void setUheight(String uheight) {
        this.uheight = uheight;
    }
    

    
    public String getEncode() {
        return encode;
    }
    public void setEncode(String encode) {
        this.encode = encode;
    }
    public String getNetdelay() {
        return netdelay;
    }
    public void setNetdelay(String netdelay) {
        this.netdelay = netdelay;
    }
    public String getReceivetime() {
        return receivetime;
    }
    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }
    public String getSendtime() {
        return sendtime;
    }
    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }
    @Override
    public String toString() {
        // Null fields print as "null", and nettotaltime and extdata are left out.
        return "StreamInfo：帧率="+frate+";解码帧率="+decodefrate+";渲染="
                    +renderfps+";码率="+drate+";编码="
                    +encode+";网络="+netdelay+";发送="+sendtime+";接受="+receivetime+";解码="
                    +decodetime+";缓冲="+buffertime+";取帧="+getdatatime+";流宽="+uwidth+";流高="+uheight;
    }
}
