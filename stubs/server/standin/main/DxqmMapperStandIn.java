/*
 * Stand-in for the read mapper of the "excellent signature" catalogue (com.lansaza.communication.dxqm.mapper.DxqmMapper)
 * behind MainImpl's findJcqmType / findJcqmMessagee: its types and messages come from data/jcqm.json.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.dxqm.mapper.DxqmMapper;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeReqBean;
import com.lansaza.communication.dxqm.model.FindJcqmMessageeRespBean;
import com.lansaza.communication.dxqm.model.FindJcqmTypeRespBean;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

public class DxqmMapperStandIn implements DxqmMapper {

    /** A catalogue type; message n of type t has the id t*100+n. */
    static class Kind {
        int id;
        String name;
        String[] messages;
    }

    static final Kind[] KINDS = new Gson().fromJson(StandIns.data("jcqm.json"), Kind[].class);

    @Override
    public List<FindJcqmTypeRespBean> findJcqmTypeConfig() {
        List<FindJcqmTypeRespBean> list = new ArrayList<>();
        for (Kind kind : KINDS) {
            FindJcqmTypeRespBean type = new FindJcqmTypeRespBean();
            type.setId(kind.id);
            type.setName(kind.name);
            list.add(type);
        }
        return list;
    }

    /** The messages of type "code" (0: all) that hold the keyword, page "pageCount" (from 1) of "pageSize". */
    @Override
    public List<FindJcqmMessageeRespBean> findJcqmMessageeConfig(FindJcqmMessageeReqBean bean) {
        List<FindJcqmMessageeRespBean> list = new ArrayList<>();
        for (Kind kind : KINDS) {
            for (int i = 0; i < kind.messages.length; i++) {
                String content = kind.messages[i];
                if ((bean.getCode() == 0 || bean.getCode() == kind.id) && (bean.getKeyword() == null || content.contains(bean.getKeyword()))) {
                    FindJcqmMessageeRespBean message = new FindJcqmMessageeRespBean();
                    message.setId(kind.id * 100 + i + 1);
                    message.setContent(content);
                    list.add(message);
                }
            }
        }
        return BqdxStandIn.page(list, bean.getPageCount(), bean.getPageSize());
    }
}
