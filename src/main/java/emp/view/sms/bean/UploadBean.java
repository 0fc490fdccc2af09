/*
 * Carries one file upload request: sender, device, recipient, file name and extension, server
 * location, checksum, progress pointer, size, end marker, remark, message type and share flag. The
 * inherited toJsonString turns these fields into the command payload. Equality and hashing use
 * filename alone, so requests for the same file collapse into one entry in a set or as map keys,
 * whatever their progress.
 */
package emp.view.sms.bean;

public class UploadBean extends BaseRequestBean {

	private String n_id;// 人员id
	private String devid;// 设备标识
	private String filename;// 完整文件名，包括扩展名，例：3o9o20130506180600.3gp
	private String ext;// 扩展名例如amr mp3 png jpg...
	private String usernum;// 用户手机号
	private String server_fileurl;// 上传文件或服务器端http://ip:port/xhvoice，下载文件的文件url
	private String serverfilename;// 上传文件或服务器端存储的文件名
	private String rec_usernum;// 发给哪人
	private String md5Code;// md5校验码
	/**
	 * Gson writes this as a JSON number, so an unset pointer is sent as 0. By default Gson leaves
	 * out null String fields instead.
	 */
	private long pointer;
	private long filesize;// 需要通知给服务器的上传文件的文件大小，
	/**
	 * is_end and sharetosina are free strings, so whatever flag text the caller sets is sent
	 * without any checks.
	 */
	private String is_end;// 是否结束
	private String beizhu;// 备注
	private String smstype;// 短信类型
	private String sharetosina;//是否同步微博

	public String getN_id() {
		return n_id;
	}

	public void setN_id(String n_id) {
		this.n_id = n_id;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getServer_fileurl() {
		return server_fileurl;
	}

	public void setServer_fileurl(String server_fileurl) {
		this.server_fileurl = server_fileurl;
	}

	public String getServerfilename() {
		return serverfilename;
	}

	public void setServerfilename(String serverfilename) {
		this.serverfilename = serverfilename;
	}

	public String getRec_usernum() {
		return rec_usernum;
	}

	public void setRec_usernum(String rec_usernum) {
		this.rec_usernum = rec_usernum;
	}

	public String getMd5Code() {
		return md5Code;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}

	public long getPointer() {
		return pointer;
	}

	public void setPointer(long pointer) {
		this.pointer = pointer;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public String getSmstype() {
		return smstype;
	}

	public void setSmstype(String smstype) {
		this.smstype = smstype;
	}
	
	

	public String getSharetosina() {
		return sharetosina;
	}

	public void setSharetosina(String sharetosina) {
		this.sharetosina = sharetosina;
	}

	/**
	 * As in PointerBean, the result is 31 plus filename.hashCode(), or 31 when filename is null;
	 * for filename "a" it is 128.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((filename == null) ? 0 : filename.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// A PointerBean with the same filename never matches, because the instanceof check
		// requires an UploadBean.
		if (obj instanceof UploadBean) {
			UploadBean other = (UploadBean) obj;
			// Two null filenames are equal, and a null here against a set filename is not.
			if (this.filename == null) {
				if (other.filename == null)
					return true;
				else
					return false;
			}
			if (filename.equals(other.filename))
				return true;
		}
		return false;

	}

}
