/*
 * Payload holder inside a response, made of a list of generic items plus one dataBean record.
 */
package so.shanku.zhongzi.Http;

import java.io.Serializable;
import java.util.List;

import so.shanku.zhongzi.Http.bean.dataBean;

public class MapData<T> implements Serializable{
    public List<T> list;
    public dataBean dataBean;
}
