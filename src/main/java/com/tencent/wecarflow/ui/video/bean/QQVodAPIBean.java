/*
 * Holds the parsed form of a JSON response as a tree of plain beans that Gson fills by reflection.
 * Each @SerializedName gives the exact JSON key, so a Java field can be renamed as long as its
 * annotation keeps the key. The root keeps scalar values plus three nested objects: sfl, vl and
 * fl. vl carries a list of ViDTO entries, each nesting ClDTO, WlDTO and UlDTO (the last with a
 * list of UiDTO); fl carries a list of FiDTO entries. No method does more than read or write one
 * field, so there is no call order and no state shared beyond the objects themselves.
 */
package com.tencent.wecarflow.ui.video.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Gson uses the implicit no-argument one. If a constructor with
 * parameters were added without keeping a no-argument one, Gson would fall back to allocating
 * instances without running any constructor, and field initializers would then not run.
 */
public class QQVodAPIBean implements Serializable {
    /**
     * Kept at 1L on every class in this tree. Java serialization reads this field even though it
     * is not private. Because it is static, Gson skips it, so it never appears in JSON. Changing
     * the value makes instances serialized before the change fail to load with
     * InvalidClassException.
     */
    static final long serialVersionUID = 1L;

    /**
     * Every field is a boxed type or a reference, so a key missing from the JSON or given as null
     * leaves the field null rather than 0. Callers must check before unboxing: int x = getExem()
     * throws NullPointerException when the key was absent.
     */
    @SerializedName("testbucket")
    private String testbucket;
    /**
     * For Integer fields Gson reads the value as an int. A JSON number such as 3, or a numeric
     * string such as "3", is accepted. A value such as 3.5, or one past 2147483647, makes the
     * whole parse fail with a JsonSyntaxException rather than truncating or wrapping.
     */
    @SerializedName("exem")
    private Integer exem;
    /**
     * Nested object that stays null when its key is absent, so a chain such as getSfl().getCnt()
     * needs a null check on the first step.
     */
    @SerializedName("sfl")
    private SflDTO sfl;
    @SerializedName("dltype")
    private Integer dltype;
    @SerializedName("em")
    private Integer em;
    @SerializedName("s")
    private String s;
    /**
     * Holds the vi list of ViDTO entries; the object and the list inside it can each be null on
     * their own.
     */
    @SerializedName("vl")
    private VlDTO vl;
    @SerializedName("ls")
    private Integer ls;
    @SerializedName("tstid")
    private Integer tstid;
    @SerializedName("preview")
    private Integer preview;
    /**
     * Holds the fi list of FiDTO entries. FiDTO shares several key names with ViDTO (br, fs, type,
     * drm), but the two classes are separate and nothing here links an FiDTO to a ViDTO.
     */
    @SerializedName("fl")
    private FlDTO fl;
    @SerializedName("ip")
    private String ip;
    @SerializedName("tm")
    private Integer tm;
    @SerializedName("hs")
    private Integer hs;

    /**
     * Gson reads and writes the fields directly by reflection, not through these accessors. Any
     * logic added to a getter or setter is therefore bypassed whenever JSON is parsed or produced.
     */
    public String getTestbucket() {
        return testbucket;
    }

    public Integer getExem() {
        return exem;
    }

    public SflDTO getSfl() {
        return sfl;
    }

    public Integer getDltype() {
        return dltype;
    }

    public Integer getEm() {
        return em;
    }

    public String getS() {
        return s;
    }

    public VlDTO getVl() {
        return vl;
    }

    public Integer getLs() {
        return ls;
    }

    public Integer getTstid() {
        return tstid;
    }

    public Integer getPreview() {
        return preview;
    }

    public FlDTO getFl() {
        return fl;
    }

    /**
     * Setters accept null and store it as is. When the bean is turned back into JSON, a null field
     * is omitted unless the Gson instance is configured to serialize nulls.
     */
    public void setTestbucket(String testbucket) {
        this.testbucket = testbucket;
    }

    public void setExem(Integer exem) {
        this.exem = exem;
    }

    public void setSfl(SflDTO sfl) {
        this.sfl = sfl;
    }

    public void setDltype(Integer dltype) {
        this.dltype = dltype;
    }

    public void setEm(Integer em) {
        this.em = em;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setVl(VlDTO vl) {
        this.vl = vl;
    }

    public void setLs(Integer ls) {
        this.ls = ls;
    }

    public void setTstid(Integer tstid) {
        this.tstid = tstid;
    }

    public void setPreview(Integer preview) {
        this.preview = preview;
    }

    public void setFl(FlDTO fl) {
        this.fl = fl;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getTm() {
        return tm;
    }

    public void setTm(Integer tm) {
        this.tm = tm;
    }

    public Integer getHs() {
        return hs;
    }

    public void setHs(Integer hs) {
        this.hs = hs;
    }

    /**
     * Declared static because Gson cannot construct a non-static inner class, whose constructor
     * needs an enclosing instance; the same holds for every nested class below.
     */
    public static class SflDTO implements Serializable {
        static final long serialVersionUID = 1L;

        @SerializedName("cnt")
        private Integer cnt;

        public Integer getCnt() {
            return cnt;
        }

        public void setCnt(Integer cnt) {
            this.cnt = cnt;
        }
    }

    /**
     * Wraps the vi list together with a separate cnt value. Nothing in this class compares cnt
     * with vi.size(), so the two can disagree, e.g. cnt 2 alongside a one-element vi list.
     */
    public static class VlDTO implements Serializable {
        static final long serialVersionUID = 1L;

        /**
         * Gson builds a ViDTO for each element of the JSON array. An empty array gives an empty
         * list, while a missing key leaves this null.
         */
        @SerializedName("vi")
        private List<ViDTO> vi;
        @SerializedName("cnt")
        private Integer cnt;

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this bean.
         */
        public List<ViDTO> getVi() {
            return vi;
        }

        public Integer getCnt() {
            return cnt;
        }

        public void setVi(List<ViDTO> vi) {
            this.vi = vi;
        }

        public void setCnt(Integer cnt) {
            this.cnt = cnt;
        }

        /**
         * One entry of the vi array and the largest bean in the tree. Besides its scalars it nests
         * the wl, ul and cl objects, and its pl field has no declared structure.
         */
        public static class ViDTO implements Serializable {
            static final long serialVersionUID = 1L;

            /**
             * String fields here accept JSON strings and also bare numbers or booleans, which Gson
             * converts to their text, e.g. 25 becomes "25". A JSON object or array in a String
             * field fails the parse.
             */
            @SerializedName("fps")
            private String fps;
            @SerializedName("br")
            private Integer br;
            @SerializedName("head")
            private Integer head;
            @SerializedName("fs")
            private Integer fs;
            @SerializedName("cached")
            private Integer cached;
            @SerializedName("ti")
            private String ti;
            @SerializedName("fvideo")
            private Integer fvideo;
            @SerializedName("fvkey")
            private String fvkey;
            @SerializedName("fmd5")
            private String fmd5;
            @SerializedName("vw")
            private Integer vw;
            @SerializedName("freeul")
            private Integer freeul;
            @SerializedName("enc")
            private String enc;
            @SerializedName("sp")
            private Integer sp;
            /**
             * The only Double in the tree, so a fractional JSON number such as 1.7777 parses here,
             * where it would fail on the Integer fields.
             */
            @SerializedName("wh")
            private Double wh;
            @SerializedName("ct")
            private Integer ct;
            @SerializedName("dsb")
            private Integer dsb;
            @SerializedName("vid")
            private String vid;
            @SerializedName("hevc")
            private Integer hevc;
            /**
             * Typed as Object, so Gson fills it with a generic value matching the JSON: a map for
             * an object, a list for an array, a Double for any number, or a String or Boolean. For
             * Java serialization of the bean to succeed, whatever runtime object ends up here must
             * itself be serializable.
             */
            @SerializedName("pl")
            private Object pl;
            @SerializedName("logo")
            private Integer logo;
            @SerializedName("drm")
            private Integer drm;
            @SerializedName("share")
            private Integer share;
            @SerializedName("sig")
            private String sig;
            @SerializedName("fvpint")
            private Integer fvpint;
            @SerializedName("vr")
            private Integer vr;
            @SerializedName("type")
            private Integer type;
            @SerializedName("sshot")
            private Integer sshot;
            @SerializedName("lnk")
            private String lnk;
            @SerializedName("dm")
            private String dm;
            @SerializedName("fst")
            private Integer fst;
            @SerializedName("st")
            private Integer st;
            @SerializedName("ch")
            private Integer ch;
            @SerializedName("tie")
            private Integer tie;
            @SerializedName("uptime")
            private Integer uptime;
            @SerializedName("swhdcp")
            private Integer swhdcp;
            @SerializedName("vh")
            private Integer vh;
            @SerializedName("videotype")
            private Integer videotype;
            /**
             * The three nested objects of an entry are independent: any of wl, ul or cl may be
             * null while the others are present.
             */
            @SerializedName("wl")
            private WlDTO wl;
            @SerializedName("ul")
            private UlDTO ul;
            @SerializedName("td")
            private String td;
            @SerializedName("mshot")
            private Integer mshot;
            @SerializedName("fn")
            private String fn;
            @SerializedName("iflag")
            private Integer iflag;
            @SerializedName("cl")
            private ClDTO cl;
            @SerializedName("level")
            private Integer level;
            @SerializedName("mst")
            private Integer mst;
            @SerializedName("tail")
            private Integer tail;
            @SerializedName("targetid")
            private String targetid;
            @SerializedName("vst")
            private Integer vst;

            public String getFps() {
                return fps;
            }

            public Integer getBr() {
                return br;
            }

            public Integer getHead() {
                return head;
            }

            public Integer getFs() {
                return fs;
            }

            public Integer getCached() {
                return cached;
            }

            public String getTi() {
                return ti;
            }

            public Integer getFvideo() {
                return fvideo;
            }

            public String getFvkey() {
                return fvkey;
            }

            public String getFmd5() {
                return fmd5;
            }

            public Integer getVw() {
                return vw;
            }

            public Integer getFreeul() {
                return freeul;
            }

            public String getEnc() {
                return enc;
            }

            public Integer getSp() {
                return sp;
            }

            public Double getWh() {
                return wh;
            }

            public Integer getCt() {
                return ct;
            }

            public Integer getDsb() {
                return dsb;
            }

            public String getVid() {
                return vid;
            }

            public Integer getHevc() {
                return hevc;
            }

            /**
             * Returns the raw generic value, so callers must check its runtime type before
             * casting. For example, a JSON value of 5 comes back as Double 5.0, and casting it to
             * Integer throws ClassCastException.
             */
            public Object getPl() {
                return pl;
            }

            public Integer getLogo() {
                return logo;
            }

            public Integer getDrm() {
                return drm;
            }

            public Integer getShare() {
                return share;
            }

            public String getSig() {
                return sig;
            }

            public Integer getFvpint() {
                return fvpint;
            }

            public Integer getVr() {
                return vr;
            }

            public Integer getType() {
                return type;
            }

            public Integer getSshot() {
                return sshot;
            }

            public String getLnk() {
                return lnk;
            }

            public String getDm() {
                return dm;
            }

            public Integer getFst() {
                return fst;
            }

            public Integer getSt() {
                return st;
            }

            public Integer getCh() {
                return ch;
            }

            public Integer getTie() {
                return tie;
            }

            public Integer getUptime() {
                return uptime;
            }

            public Integer getSwhdcp() {
                return swhdcp;
            }

            public Integer getVh() {
                return vh;
            }

            public Integer getVideotype() {
                return videotype;
            }

            public WlDTO getWl() {
                return wl;
            }

            public UlDTO getUl() {
                return ul;
            }

            public String getTd() {
                return td;
            }

            public Integer getMshot() {
                return mshot;
            }

            public String getFn() {
                return fn;
            }

            public Integer getIflag() {
                return iflag;
            }

            public ClDTO getCl() {
                return cl;
            }

            public Integer getLevel() {
                return level;
            }

            public Integer getMst() {
                return mst;
            }

            public Integer getTail() {
                return tail;
            }

            public String getTargetid() {
                return targetid;
            }

            public Integer getVst() {
                return vst;
            }

            public void setFps(String fps) {
                this.fps = fps;
            }

            public void setBr(Integer br) {
                this.br = br;
            }

            public void setHead(Integer head) {
                this.head = head;
            }

            public void setFs(Integer fs) {
                this.fs = fs;
            }

            public void setCached(Integer cached) {
                this.cached = cached;
            }

            public void setTi(String ti) {
                this.ti = ti;
            }

            public void setFvideo(Integer fvideo) {
                this.fvideo = fvideo;
            }

            public void setFvkey(String fvkey) {
                this.fvkey = fvkey;
            }

            public void setFmd5(String fmd5) {
                this.fmd5 = fmd5;
            }

            public void setVw(Integer vw) {
                this.vw = vw;
            }

            public void setFreeul(Integer freeul) {
                this.freeul = freeul;
            }

            public void setEnc(String enc) {
                this.enc = enc;
            }

            public void setSp(Integer sp) {
                this.sp = sp;
            }

            public void setWh(Double wh) {
                this.wh = wh;
            }

            public void setCt(Integer ct) {
                this.ct = ct;
            }

            public void setDsb(Integer dsb) {
                this.dsb = dsb;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public void setHevc(Integer hevc) {
                this.hevc = hevc;
            }

            public void setPl(Object pl) {
                this.pl = pl;
            }

            public void setLogo(Integer logo) {
                this.logo = logo;
            }

            public void setDrm(Integer drm) {
                this.drm = drm;
            }

            public void setShare(Integer share) {
                this.share = share;
            }

            public void setSig(String sig) {
                this.sig = sig;
            }

            public void setFvpint(Integer fvpint) {
                this.fvpint = fvpint;
            }

            public void setVr(Integer vr) {
                this.vr = vr;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public void setSshot(Integer sshot) {
                this.sshot = sshot;
            }

            public void setLnk(String lnk) {
                this.lnk = lnk;
            }

            public void setDm(String dm) {
                this.dm = dm;
            }

            public void setFst(Integer fst) {
                this.fst = fst;
            }

            public void setSt(Integer st) {
                this.st = st;
            }

            public void setCh(Integer ch) {
                this.ch = ch;
            }

            public void setTie(Integer tie) {
                this.tie = tie;
            }

            public void setUptime(Integer uptime) {
                this.uptime = uptime;
            }

            public void setSwhdcp(Integer swhdcp) {
                this.swhdcp = swhdcp;
            }

            public void setVh(Integer vh) {
                this.vh = vh;
            }

            public void setVideotype(Integer videotype) {
                this.videotype = videotype;
            }

            /**
             * Stores the caller's instance rather than a copy, so later changes the caller makes
             * to that WlDTO show through this entry; setUl and setCl behave the same way.
             */
            public void setWl(WlDTO wl) {
                this.wl = wl;
            }

            public void setUl(UlDTO ul) {
                this.ul = ul;
            }

            public void setTd(String td) {
                this.td = td;
            }

            public void setMshot(Integer mshot) {
                this.mshot = mshot;
            }

            public void setFn(String fn) {
                this.fn = fn;
            }

            public void setIflag(Integer iflag) {
                this.iflag = iflag;
            }

            public void setCl(ClDTO cl) {
                this.cl = cl;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public void setMst(Integer mst) {
                this.mst = mst;
            }

            public void setTail(Integer tail) {
                this.tail = tail;
            }

            public void setTargetid(String targetid) {
                this.targetid = targetid;
            }

            public void setVst(Integer vst) {
                this.vst = vst;
            }

            /**
             * Two-field object nested in each entry under the key cl; fc and keyid can each be
             * null independently.
             */
            public static class ClDTO implements Serializable {
                static final long serialVersionUID = 1L;

                @SerializedName("fc")
                private Integer fc;
                @SerializedName("keyid")
                private String keyid;

                public Integer getFc() {
                    return fc;
                }

                public String getKeyid() {
                    return keyid;
                }

                public void setFc(Integer fc) {
                    this.fc = fc;
                }

                public void setKeyid(String keyid) {
                    this.keyid = keyid;
                }
            }

            /**
             * Wraps a single list whose element type is left open.
             */
            public static class WlDTO implements Serializable {
                static final long serialVersionUID = 1L;

                /**
                 * With the unbounded wildcard Gson builds each element as a generic value (map,
                 * list, Double, String or Boolean), so reading elements needs runtime type checks.
                 */
                @SerializedName("wi")
                private List<?> wi;

                public List<?> getWi() {
                    return wi;
                }

                /**
                 * Because of the wildcard this accepts a list of any element type. For Java
                 * serialization of the bean to succeed, the list and every element in it must be
                 * serializable.
                 */
                public void setWi(List<?> wi) {
                    this.wi = wi;
                }
            }

            /**
             * Unlike WlDTO, its list is fully typed, so Gson builds a UiDTO object for each
             * element of the ui array.
             */
            public static class UlDTO implements Serializable {
                static final long serialVersionUID = 1L;

                @SerializedName("ui")
                private List<UiDTO> ui;

                public List<UiDTO> getUi() {
                    return ui;
                }

                public void setUi(List<UiDTO> ui) {
                    this.ui = ui;
                }

                /**
                 * One element of the ui array, holding three Integer values and a url string, each
                 * null when its key is missing.
                 */
                public static class UiDTO implements Serializable {
                    static final long serialVersionUID = 1L;

                    @SerializedName("dtc")
                    private Integer dtc;
                    @SerializedName("vt")
                    private Integer vt;
                    @SerializedName("dt")
                    private Integer dt;
                    /**
                     * Kept exactly as the JSON string; nothing here parses or checks its form.
                     */
                    @SerializedName("url")
                    private String url;

                    public Integer getDtc() {
                        return dtc;
                    }

                    public Integer getVt() {
                        return vt;
                    }

                    public Integer getDt() {
                        return dt;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setDtc(Integer dtc) {
                        this.dtc = dtc;
                    }

                    public void setVt(Integer vt) {
                        this.vt = vt;
                    }

                    public void setDt(Integer dt) {
                        this.dt = dt;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }

    /**
     * Same shape as VlDTO: a typed list plus a separate cnt that no code here keeps in step with
     * the size of fi.
     */
    public static class FlDTO implements Serializable {
        static final long serialVersionUID = 1L;

        @SerializedName("fi")
        private List<FiDTO> fi;
        @SerializedName("cnt")
        private Integer cnt;

        public List<FiDTO> getFi() {
            return fi;
        }

        public Integer getCnt() {
            return cnt;
        }

        public void setFi(List<FiDTO> fi) {
            this.fi = fi;
        }

        public void setCnt(Integer cnt) {
            this.cnt = cnt;
        }

        /**
         * One entry of the fi array. Its fields are all Integer or String, so every numeric value
         * here must be a whole number within int range for the parse to succeed.
         */
        public static class FiDTO implements Serializable {
            static final long serialVersionUID = 1L;

            @SerializedName("br")
            private Integer br;
            @SerializedName("cname")
            private String cname;
            @SerializedName("resolution")
            private String resolution;
            @SerializedName("sl")
            private Integer sl;
            @SerializedName("sname")
            private String sname;
            @SerializedName("type")
            private Integer type;
            @SerializedName("recommend")
            private Integer recommend;
            @SerializedName("id")
            private Integer id;
            @SerializedName("sb")
            private Integer sb;
            @SerializedName("video")
            private Integer video;
            @SerializedName("hdr10enh")
            private Integer hdr10enh;
            @SerializedName("vfps")
            private Integer vfps;
            @SerializedName("name")
            private String name;
            @SerializedName("drm")
            private Integer drm;
            @SerializedName("lmt")
            private Integer lmt;
            @SerializedName("audio")
            private Integer audio;
            @SerializedName("profile")
            private Integer profile;
            /**
             * The JSON key is super, a Java keyword that cannot be used as a field name. The field
             * is therefore named superX and the annotation maps it back, and the accessors follow
             * the field name as getSuperX and setSuperX.
             */
            @SerializedName("super")
            private Integer superX;
            /**
             * Filled from the fs key of an fi element; it is unrelated to the fs field of ViDTO,
             * which comes from a different array.
             */
            @SerializedName("fs")
            private Integer fs;


            public Integer getBr() {
                return br;
            }

            public String getCname() {
                return cname;
            }

            public String getResolution() {
                return resolution;
            }

            public Integer getSl() {
                return sl;
            }

            public String getSname() {
                return sname;
            }

            public Integer getType() {
                return type;
            }

            public Integer getRecommend() {
                return recommend;
            }

            public Integer getId() {
                return id;
            }

            public Integer getSb() {
                return sb;
            }

            public void setBr(Integer br) {
                this.br = br;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public void setResolution(String resolution) {
                this.resolution = resolution;
            }

            public void setSl(Integer sl) {
                this.sl = sl;
            }

            public void setSname(String sname) {
                this.sname = sname;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public void setRecommend(Integer recommend) {
                this.recommend = recommend;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setSb(Integer sb) {
                this.sb = sb;
            }

            public Integer getVideo() {
                return video;
            }

            public void setVideo(Integer video) {
                this.video = video;
            }

            public Integer getHdr10enh() {
                return hdr10enh;
            }

            public void setHdr10enh(Integer hdr10enh) {
                this.hdr10enh = hdr10enh;
            }

            public Integer getVfps() {
                return vfps;
            }

            public void setVfps(Integer vfps) {
                this.vfps = vfps;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Integer getDrm() {
                return drm;
            }

            public void setDrm(Integer drm) {
                this.drm = drm;
            }

            public Integer getLmt() {
                return lmt;
            }

            public void setLmt(Integer lmt) {
                this.lmt = lmt;
            }

            public Integer getAudio() {
                return audio;
            }

            public void setAudio(Integer audio) {
                this.audio = audio;
            }

            public Integer getProfile() {
                return profile;
            }

            public void setProfile(Integer profile) {
                this.profile = profile;
            }

            /**
             * Returns the value parsed from the JSON key super, or null when that key was absent.
             */
            public Integer getSuperX() {
                return superX;
            }

            public void setSuperX(Integer superX) {
                this.superX = superX;
            }

            public Integer getFs() {
                return fs;
            }

            public void setFs(Integer fs) {
                this.fs = fs;
            }
        }
    }
}
