/*
 * A plain holder for the latest version number, its details text, a download path and a file name;
 * it extends nothing and implements no interface. Its setters use the prefixed names
 * setdLateVersion, setsDetails, setsDownloadPath and setsFileName.
 */
package monkey.rbtmobile.model;

public class VersionContract
{
	/**最新版本号*/
	private double	lateVersion		= 0.0;
	/**最新版发布的解释*/
	private String	details			= null;
	/**下载路径*/
	private String	downloadPath	= null;
	private String fileName = null;
	
	public double getLateVersion()
	{
		return lateVersion;
	}
	
	public void setdLateVersion(double dLateVersion)
	{
		this.lateVersion = dLateVersion;
	}
	
	public String getDetails()
	{
		return details;
	}
	
	public void setsDetails(String sDetails)
	{
		this.details = sDetails;
	}
	
	public String getDownloadPath()
	{
		return downloadPath;
	}
	
	public void setsDownloadPath(String sDownloadPath)
	{
		this.downloadPath = sDownloadPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setsFileName(String sFileName) {
		this.fileName = sFileName;
	}
	
}
