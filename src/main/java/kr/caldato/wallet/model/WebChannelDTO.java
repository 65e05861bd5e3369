/*
 * Holds one channel record as flat text fields, with a no-argument constructor, a copy constructor
 * and one getter/setter pair per field. Every value is kept as a String, including counts, bit
 * rates, flags and dates, so whoever reads or writes a value must parse and check it. The copy
 * constructor fills the new instance through the source's getters, so each field, its accessor
 * pair and its copy line must stay in step. Because it implements Serializable, instances can be
 * written to and restored from a stream using the default field-by-field form.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class WebChannelDTO implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it makes streams written with the old
	 * value fail to deserialize with an InvalidClassException, so keep it unless the serialized
	 * form is meant to change.
	 */
	private static final long serialVersionUID = 3823891111175608968L;
	/**
	 * Fields have package access rather than private, so classes in the same package can read or
	 * assign them directly without going through the setters below. None has a default value, so
	 * each starts as null.
	 */
	String ch_no;
	String service_type;
	String ch_key;
	String cafe_no;
	String cafe_id;
	String mb_no;
	String mb_id;
	/**
	 * This field is read and written only through getMbNick and setMbNick, not through accessors
	 * named after it, so search for those names when tracing where the value comes from.
	 */
	String mb_name;
	String ch_title;
	/**
	 * Not marked transient, so this value is included when an instance is serialized, like every
	 * other field here.
	 */
	String ch_pwd;
	String ch_content;
	String ch_notice;
	String ch_open_dt;
	String ch_flag;
	String ch_main_host;
	/**
	 * Client counts and limits are text, like the media settings below. Any arithmetic on them
	 * needs an explicit parse, and Integer.parseInt throws NumberFormatException on null or
	 * non-digit input.
	 */
	String max_client;
	String max_client_limit;
	String now_client;
	String video_mode;
	String video_kbps;
	String video_max_kbps;
	String video_frame;
	String sound_mode;
	String sound_kbps;
	String sound_khz;
	/**
	 * The is_ and _yn fields hold flags as text. This class does not limit which strings are
	 * allowed, so a comparison must match the exact values the producer uses, and an unset field
	 * compares as null.
	 */
	String is_open;
	String is_broad;
	String is_fee;
	String adult_yn;
	String only_real_name_yn;
	String guest_join_yn;
	String guest_chat_yn;
	String watch_level;
	String manager_level;
	/**
	 * Start and end dates are plain strings with no format enforced here, so the caller must parse
	 * them before checking order or range.
	 */
	String service_sdate;
	String service_edate;
	String block_sdate;
	String block_edate;
	String broad_point;
	String pre_ranking;
	String ranking_point;
	String item_code;
	String category;
	String deny_msg;
	String ch_total_client;
	String ch_total_time;
	String ch_poll;
	String ch_broad_img;
	String ch_type;
	String server_num;
	String reg_dt;
	String reg_ip;
	String is_mobile;
	String play_key;

	/**
	 * Leaves every field null; the setters then fill only the values the caller has.
	 */
	public WebChannelDTO(){}

	/**
	 * Copies field by field through the source's getters, so the new object shares the same String
	 * references, which is harmless because String is immutable. A null argument throws
	 * NullPointerException on the first getter call. Any field added to the class must also be
	 * added here, or copies will silently leave it null.
	 */
	public WebChannelDTO(WebChannelDTO arItem) {
		super();
		this.ch_no= arItem.getChNo() ;
		this.service_type= arItem.getServiceType() ;
		this.ch_key= arItem.getChKey() ;
		this.cafe_no= arItem.getCafeNo() ;
		this.cafe_id= arItem.getCafeId() ;
		this.mb_no= arItem.getMbNo() ;
		this.mb_id= arItem.getMbId() ;
		// mb_name is read through getMbNick, the accessor pair this class gives that field.
		this.mb_name= arItem.getMbNick() ;
		this.ch_title= arItem.getChTitle() ;
		this.ch_pwd= arItem.getChPwd() ;
		this.ch_content= arItem.getChContent() ;
		this.ch_notice= arItem.getChNotice() ;
		this.ch_open_dt= arItem.getChOpenDt() ;
		this.ch_flag= arItem.getChFlag() ;
		this.ch_main_host= arItem.getChMainHost() ;
		this.max_client= arItem.getMaxClient() ;
		this.max_client_limit= arItem.getMaxClientLimit() ;
		this.now_client= arItem.getNowClient() ;
		this.video_mode= arItem.getVideoMode() ;
		this.video_kbps= arItem.getVideoKbps() ;
		this.video_max_kbps= arItem.getVideoMaxKbps() ;
		this.video_frame= arItem.getVideoFrame() ;
		this.sound_mode= arItem.getSoundMode() ;
		this.sound_kbps= arItem.getSoundKbps() ;
		this.sound_khz= arItem.getSoundKhz() ;
		this.is_open= arItem.getIsOpen() ;
		this.is_broad= arItem.getIsBroad() ;
		this.is_fee= arItem.getIsFee() ;
		this.adult_yn= arItem.getAdultYn() ;
		this.only_real_name_yn= arItem.getOnlyRealNameYn() ;
		this.guest_join_yn= arItem.getGuestJoinYn() ;
		this.guest_chat_yn= arItem.getGuestChatYn() ;
		this.watch_level= arItem.getWatchLevel() ;
		this.manager_level= arItem.getManagerLevel() ;
		this.service_sdate= arItem.getServiceSdate() ;
		this.service_edate= arItem.getServiceEdate() ;
		this.block_sdate= arItem.getBlockSdate() ;
		this.block_edate= arItem.getBlockEdate() ;
		this.broad_point= arItem.getBroadPoint() ;
		this.pre_ranking= arItem.getPreRanking() ;
		this.ranking_point= arItem.getRankingPoint() ;
		this.item_code= arItem.getItemCode() ;
		this.category= arItem.getCategory() ;
        this.deny_msg = arItem.getDenyMsg();
		this.ch_total_client= arItem.getChTotalClient() ;
		this.ch_total_time= arItem.getChTotalTime() ;
		this.ch_poll= arItem.getChPoll() ;
		this.ch_broad_img= arItem.getChBroadImg() ;
		this.ch_type= arItem.getChType() ;
		this.server_num= arItem.getServerNum() ;
		this.reg_dt= arItem.getRegDt() ;
		this.reg_ip= arItem.getRegIp() ;
		this.is_mobile= arItem.getIsMobile() ;
		this.play_key= arItem.getPlayKey() ;
	}
	
	/**
	 * Each accessor pair reads or replaces one field with no checks, so null or any text is stored
	 * as given.
	 */
	public String getChNo(){ return this.ch_no;}
	public void setChNo(String value){this.ch_no= value;}
	public String getServiceType(){ return this.service_type ;}
	public void setServiceType(String value){this.service_type = value;}
	public String getChKey(){ return this.ch_key ;}
	public void setChKey(String value){this.ch_key = value;}
	public String getCafeNo(){ return this.cafe_no ;}
	public void setCafeNo(String value){this.cafe_no = value;}
	public String getCafeId(){ return this.cafe_id ;}
	public void setCafeId(String value){this.cafe_id = value;}
	public String getMbNo(){ return this.mb_no ;}
	public void setMbNo(String value){this.mb_no = value;}
	public String getMbId(){ return this.mb_id ;}
	public void setMbId(String value){this.mb_id = value;}
	/**
	 * This accessor is named differently from the field it reads, and the copy constructor relies
	 * on it to carry mb_name across.
	 */
	public String getMbNick(){ return this.mb_name ;}
	public void setMbNick(String value){this.mb_name = value;}
	public String getChTitle(){ return this.ch_title ;}
	public void setChTitle(String value){this.ch_title = value;}
	public String getChPwd(){ return this.ch_pwd ;}
	public void setChPwd(String value){this.ch_pwd = value;}
	public String getChContent(){ return this.ch_content ;}
	public void setChContent(String value){this.ch_content = value;}
	public String getChNotice(){ return this.ch_notice ;}
	public void setChNotice(String value){this.ch_notice = value;}
	public String getChOpenDt(){ return this.ch_open_dt ;}
	public void setChOpenDt(String value){this.ch_open_dt = value;}
	public String getChFlag(){ return this.ch_flag ;}
	public void setChFlag(String value){this.ch_flag = value;}
	public String getChMainHost(){ return this.ch_main_host ;}
	public void setChMainHost(String value){this.ch_main_host = value;}
	public String getMaxClient(){ return this.max_client ;}
	public void setMaxClient(String value){this.max_client = value;}
	public String getMaxClientLimit(){ return this.max_client_limit ;}
	public void setMaxClientLimit(String value){this.max_client_limit = value;}
	public String getNowClient(){ return this.now_client ;}
	public void setNowClient(String value){this.now_client = value;}
	public String getVideoMode(){ return this.video_mode ;}
	public void setVideoMode(String value){this.video_mode = value;}
	public String getVideoKbps(){ return this.video_kbps ;}
	public void setVideoKbps(String value){this.video_kbps = value;}
	public String getVideoMaxKbps(){ return this.video_max_kbps ;}
	public void setVideoMaxKbps(String value){this.video_max_kbps = value;}
	public String getVideoFrame(){ return this.video_frame ;}
	public void setVideoFrame(String value){this.video_frame = value;}
	public String getSoundMode(){ return this.sound_mode ;}
	public void setSoundMode(String value){this.sound_mode = value;}
	public String getSoundKbps(){ return this.sound_kbps ;}
	public void setSoundKbps(String value){this.sound_kbps = value;}
	public String getSoundKhz(){ return this.sound_khz ;}
	public void setSoundKhz(String value){this.sound_khz = value;}
	public String getIsOpen(){ return this.is_open ;}
	public void setIsOpen(String value){this.is_open = value;}
	public String getIsBroad(){ return this.is_broad ;}
	public void setIsBroad(String value){this.is_broad = value;}
	public String getIsFee(){ return this.is_fee ;}
	public void setIsFee(String value){this.is_fee = value;}
	public String getAdultYn(){ return this.adult_yn ;}
	public void setAdultYn(String value){this.adult_yn = value;}
	public String getOnlyRealNameYn(){ return this.only_real_name_yn ;}
	public void setOnlyRealNameYn(String value){this.only_real_name_yn = value;}
	public String getGuestJoinYn(){ return this.guest_join_yn ;}
	public void setGuestJoinYn(String value){this.guest_join_yn = value;}
	public String getGuestChatYn(){ return this.guest_chat_yn ;}
	public void setGuestChatYn(String value){this.guest_chat_yn = value;}
	public String getWatchLevel(){ return this.watch_level ;}
	public void setWatchLevel(String value){this.watch_level = value;}
	public String getManagerLevel(){ return this.manager_level ;}
	public void setManagerLevel(String value){this.manager_level = value;}
	public String getServiceSdate(){ return this.service_sdate ;}
	public void setServiceSdate(String value){this.service_sdate = value;}
	public String getServiceEdate(){ return this.service_edate ;}
	public void setServiceEdate(String value){this.service_edate = value;}
	public String getBlockSdate(){ return this.block_sdate ;}
	public void setBlockSdate(String value){this.block_sdate = value;}
	public String getBlockEdate(){ return this.block_edate ;}
	public void setBlockEdate(String value){this.block_edate = value;}
	public String getBroadPoint(){ return this.broad_point ;}
	public void setBroadPoint(String value){this.broad_point = value;}
	public String getPreRanking(){ return this.pre_ranking ;}
	public void setPreRanking(String value){this.pre_ranking = value;}
	public String getRankingPoint(){ return this.ranking_point ;}
	public void setRankingPoint(String value){this.ranking_point = value;}
	public String getItemCode(){ return this.item_code ;}
	public void setItemCode(String value){this.item_code = value;}
	public String getCategory(){ return this.category ;}
	public void setCategory(String value){this.category = value;}
	public String getDenyMsg(){ return this.deny_msg ;}
	public void setDenyMsg(String value){this.deny_msg = value;}
	public String getChTotalClient(){ return this.ch_total_client ;}
	public void setChTotalClient(String value){this.ch_total_client = value;}
	public String getChTotalTime(){ return this.ch_total_time ;}
	public void setChTotalTime(String value){this.ch_total_time = value;}
	public String getChPoll(){ return this.ch_poll ;}
	public void setChPoll(String value){this.ch_poll = value;}
	public String getChBroadImg(){ return this.ch_broad_img ;}
	public void setChBroadImg(String value){this.ch_broad_img = value;}
	public String getChType(){ return this.ch_type ;}
	public void setChType(String value){this.ch_type = value;}
	public String getServerNum(){ return this.server_num ;}
	public void setServerNum(String value){this.server_num = value;}
	public String getRegDt(){ return this.reg_dt ;}
	public void setRegDt(String value){this.reg_dt = value;}
	public String getRegIp(){ return this.reg_ip ;}
	public void setRegIp(String value){this.reg_ip = value;}
	public String getIsMobile(){ return this.is_mobile ;}
	public void setIsMobile(String value){this.is_mobile = value;}
	/**
	 * Last accessor pair. When adding a field, add its getter and setter here and a matching copy
	 * line in the copy constructor.
	 */
	public String getPlayKey(){ return this.play_key ;}
	public void setPlayKey(String value){this.play_key = value;}

}
