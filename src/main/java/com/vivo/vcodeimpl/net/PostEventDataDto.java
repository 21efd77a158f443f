/*
 * Holds one upload batch of tracking events: a flat set of string fields describing the device,
 * app and SDK, plus a list of PostEvent items, each with its own identifiers, parameters and
 * duration. The outer class has a getter and a setter for each field, while PostEvent has setters
 * only, so its values are written here and read back only by whatever serializes the object. Every
 * field stays null, and duration zero, until its setter runs; nothing here checks values or fills
 * in defaults.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class PostEventDataDto implements Serializable {
    /**
     * Every header field is a String, so any numeric value has to be turned into text by the
     * caller before it is set.
     */
    private String rom;
    private String cm;
    private String model;
    private String prd;
    private String vaid;
    private String tier;
    private String sdk;
    private String mvc;
    private String did;
    private String adro;
    private String dType;
    private String e;
    private String et;
    private String implVer;
    private String mpkg;
    private String sn;
    private String nr;
    private String mid;
    private String mvn;
    private String osn;
    private String osv;
    private String tr;
    private String s1Type;
    private String s1Time;
    private String s2Type;
    private String s2Time;
    private String svs;
    private String ps;
    private String p;
    /**
     * gaid_limited keeps its underscore in the field and in both accessors, unlike the camel-case
     * fields around it.
     */
    private String gaid_limited;
    private String gaid;
    private String aaid;
    private String oaid;
    private String guid;
    private String custom;
    /**
     * Holds the events sent in this batch; null until setEvents is called.
     */
    private List<PostEvent> events;

    /**
     * Despite the is prefix this returns the stored String, not a boolean, and it is null when
     * never set.
     */
    public String isGaid_limited() {
        return gaid_limited;
    }

    public void setGaid_limited(String gaid_limited) {
        this.gaid_limited = gaid_limited;
    }

    public String getRom() {
        return rom;
    }

    public String getCm() {
        return cm;
    }

    public String getModel() {
        return model;
    }

    public String getPrd() {
        return prd;
    }

    public String getVaid() {
        return vaid;
    }

    public String getTier() {
        return tier;
    }

    public String getSdk() {
        return sdk;
    }

    public String getMvc() {
        return mvc;
    }

    public String getDid() {
        return did;
    }

    public String getAdro() {
        return adro;
    }

    public String getDType() {
        return dType;
    }

    public String getE() {
        return e;
    }

    public String getEt() {
        return et;
    }

    public String getImplVer() {
        return implVer;
    }

    public String getMpkg() {
        return mpkg;
    }

    public String getSn() {
        return sn;
    }

    public String getNr() {
        return nr;
    }

    /**
     * setRom sits among the getters but works like every other setter, overwriting the field with
     * no check.
     */
    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getMid() {
        return mid;
    }

    public String getMvn() {
        return mvn;
    }

    public String getOsn() {
        return osn;
    }

    public String getOsv() {
        return osv;
    }

    public String getTr() {
        return tr;
    }

    public String getS1Type() {
        return s1Type;
    }

    public String getS1Time() {
        return s1Time;
    }

    public String getS2Type() {
        return s2Type;
    }

    public String getS2Time() {
        return s2Time;
    }

    public String getSvs() {
        return svs;
    }

    public String getPs() {
        return ps;
    }

    public String getP() {
        return p;
    }

    public String getGaid() {
        return gaid;
    }

    public String getAaid() {
        return aaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getGuid() {
        return guid;
    }

    public String getCustom() {
        return custom;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this batch too.
     */
    public List<PostEvent> getEvents() {
        return events;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public void setDType(String dType) {
        this.dType = dType;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setImplVer(String implVer) {
        this.implVer = implVer;
    }

    public void setMpkg(String mpkg) {
        this.mpkg = mpkg;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setS1Type(String s1Type) {
        this.s1Type = s1Type;
    }

    public void setS1Time(String s1Time) {
        this.s1Time = s1Time;
    }

    public void setS2Type(String s2Type) {
        this.s2Type = s2Type;
    }

    public void setS2Time(String s2Time) {
        this.s2Time = s2Time;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * Stores the caller's list reference without copying; null is accepted and leaves the batch
     * with no event list.
     */
    public void setEvents(List<PostEvent> events) {
        this.events = events;
    }

    /**
     * One event in the batch; it is Serializable too, which Java serialization needs for the list
     * entries when the outer object is serialized.
     */
    public static class PostEvent implements Serializable {
        private String preParams;
        private String e;
        private String params;
        private String did;
        private String sid;
        private String tid;
        private String to;
        private String sct;
        private String eventId;
        private String sn;
        private String no;
        private String type;
        private String rid;
        private String ms;
        /**
         * duration is the only primitive field, so it reads as 0 rather than null when never set.
         */
        private long duration;

        public void setPreParams(String preParams) {
            this.preParams = preParams;
        }

        /**
         * setE2 writes the field e; like setDid2 and setSn2 below, its name carries a 2 that the
         * field name lacks.
         */
        public void setE2(String e) {
            this.e = e;
        }

        public void setDid2(String did) {
            this.did = did;
        }

        public void setSn2(String sn) {
            this.sn = sn;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setSct(String sct) {
            this.sct = sct;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        /**
         * No range check is made here, so a negative duration is stored as given.
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
