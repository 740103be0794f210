/*
 * Plain data holder for a topic entry: two ids, a name and URL, four float fields, an int flag and
 * an image resource id; name and URL start as empty strings rather than null.
 */
package so.shanku.zhongzi.info;

public class IndexInfo {
	public String topicId;
	public String plateInfoId;
	
	public String topicName = "";
	public String topicUrl = "";
	
	
	public float x;
	public float y;
	public float w;
	public float h;
	
	public int checkIntent;
	
	public int imageResource;
}
