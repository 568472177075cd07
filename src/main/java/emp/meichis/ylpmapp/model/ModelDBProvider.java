/*
 * Lazily created singleton that holds no state and forwards each attachment operation to the
 * MCDBProvider singleton, returning its result unchanged. MCDBProvider.Init must have run first,
 * since these calls use the Context it stores.
 */
package emp.meichis.ylpmapp.model;

import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.model.provider.MCDBProvider;

import java.util.ArrayList;

public class ModelDBProvider {

    public static ModelDBProvider getInstatince() {
        if(_this == null) {
            _this =  new ModelDBProvider();
        }
        return _this;
    }

    private static ModelDBProvider  _this = null;

    public DONERESULT.ERRORCODE AddVideo(Attachment att) {
         return MCDBProvider.getInstatince().AddVideo(att);
    }

    public DONERESULT.ERRORCODE AddVideos(ArrayList<Attachment> listatts) {
        return MCDBProvider.getInstatince().AddVideos(listatts);
    }

    //根据GUID删除
    public DONERESULT.ERRORCODE DeleteVideo(String Guid) {
        // Reports FAILED when no row has this GUID.
        return MCDBProvider.getInstatince().DeleteVideo(Guid);
    }

    public Attachment QueryVideo(String Guid) {
        // Never null: an unmatched GUID yields an Attachment with no fields filled.
        return MCDBProvider.getInstatince().QueryVideo(Guid);
    }
}
