/*
 * Plain serializable record with a path and a product id, filled by response deserialization.
 */
package so.shanku.zhongzi.Http.bean;

import java.io.Serializable;

public class dataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;

    public String ProductId;

}
