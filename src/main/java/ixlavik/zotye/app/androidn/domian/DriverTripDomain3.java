/*
 * Serializable container pairing a trip picture URL with a list of trip records and a service
 * status.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriverTripDomain3 implements Serializable {

    private String urlTripPic;
    
    /**
     * Starts as an empty list, and serviceStatus as a new object, so both getters return non-null
     * on a fresh instance unless a setter later passes null.
     */
    private List<DriverTripDomain> list = new ArrayList<DriverTripDomain>();
    
    private ServiceStatusDomain serviceStatus = new ServiceStatusDomain();

    public String getUrlTripPic() {
        return urlTripPic;
    }

    public void setUrlTripPic(String urlTripPic) {
        this.urlTripPic = urlTripPic;
    }

    public List<DriverTripDomain> getList() {
        return list;
    }

    public void setList(List<DriverTripDomain> list) {
        this.list = list;
    }

    public ServiceStatusDomain getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(ServiceStatusDomain serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

}
