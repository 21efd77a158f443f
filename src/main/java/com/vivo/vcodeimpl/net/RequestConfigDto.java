/*
 * Carries a config request: a few device and app strings plus a list of RequestModuleDto entries,
 * each with a module id, a version string and two long times. The outer class exposes a getter and
 * a setter for each field; the nested class has setters only. Fields stay null, and the two longs
 * zero, until set.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RequestConfigDto implements Serializable {
    private String rom;
    private String prd;
    private String did;
    private String adro;
    private String vs;
    private String cm;
    private String type;
    private String svs;
    /**
     * Stored by reference through setMdls, so later changes to the caller's list show up here;
     * null until set.
     */
    private List<RequestModuleDto> mdls;

    public String getRom() {
        return rom;
    }

    public String getPrd() {
        return prd;
    }

    public String getDid() {
        return did;
    }

    public String getAdro() {
        return adro;
    }

    public String getVs() {
        return vs;
    }

    public String getCm() {
        return cm;
    }

    public String getType() {
        return type;
    }

    public String getSvs() {
        return svs;
    }

    public List<RequestModuleDto> getMdls() {
        return mdls;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public void setMdls(List<RequestModuleDto> mdls) {
        this.mdls = mdls;
    }

    /**
     * Serializable as well, which Java serialization needs for the list entries when the outer
     * object is serialized.
     */
    public static class RequestModuleDto implements Serializable {
        private String mid;
        private String mvs;
        private long ctime;
        private long ptime;

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setMvs(String mvs) {
            this.mvs = mvs;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setPtime(long ptime) {
            this.ptime = ptime;
        }
    }
}
