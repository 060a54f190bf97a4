/*
 * Holds a settings message made of a type code, a 64-bit value and up to six nested settings
 * messages, and reads and writes it in protocol-buffer wire format. Each field has one presence
 * bit in d, and the private setters set that bit together with the value. Builders from r() are
 * the way to reach those setters. a(h) writes, and b() sizes, only the fields whose bit is set, in
 * the same field order. The dispatcher a(f, Object, Object) handles instance and builder creation,
 * the initialization check, merging, stream parsing and the lazily built parser.
 */
package com.google.android.m4b.maps.bp;

import com.google.android.m4b.maps.bs.s;
import com.google.android.m4b.maps.bs.v;

import java.io.IOException;
import java.io.InputStream;

public final class m extends com.google.android.m4b.maps.bs.l<m, m.a> implements s {
    /**
     * Shared default instance built in the static block; s() and case 6 return it, r() builders
     * are seeded from it, and the initialization and parse paths return it.
     */
    private static final m n;
    /**
     * Parser created at most once under the class lock in case 7; volatile so the unlocked
     * double-checked read sees a fully built object.
     */
    private static volatile v<m> o_2;
    private com.google.android.m4b.maps.bp.a j;
    private com.google.android.m4b.maps.bp.g l_2;
    private com.google.android.m4b.maps.bq.f k;
    private o h_2;
    private q g_2;
    private int e_3;
    private long f_3;
    private r i;
    /**
     * Memo of the initialization check in case 0: -1 means not yet computed, 1 means it passed, 0
     * means it failed; it is only written when the caller passes true.
     */
    private byte m_2 = -1;
    /**
     * Presence bits, one per field: 1 for e_3, 2 for f_3, 4 for g_2, 8 for h_2, 16 for i, 32 for
     * j, 64 for k and 128 for l_2.
     */
    private int d;

    static {
        m defaultInstance = new m();
        n = defaultInstance;
        defaultInstance.w();
    }

    private m() {
    }

    /**
     * Type codes stored in e_3; each constant carries its wire number, which differs from its
     * ordinal, e.g. API has wire number 12 but ordinal 4.
     */
    public enum b implements com.google.android.m4b.maps.bs.n.a {
        UNKNOWN_TYPE(0),
        TILE_ZOOM_PROGRESSION(5),
        PREFETCHER_SETTINGS(6),
        VECTOR_MAPS(8),
        API(12),
        PAINT_PARAMETERS(37),
        IMAGERY_VIEWER(45);

        private static final com.google.android.m4b.maps.bs.n.b<m.b> h = new com.google.android.m4b.maps.bs.n.b<m.b>() {
        };
        private final int i;

        public final int a() {
            return this.i;
        }

        /**
         * Reverse lookup by wire number; any unlisted number, such as 7, yields null, which the
         * parser treats as an unrecognized value and c() maps to UNKNOWN_TYPE.
         */
        public static m.b a(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN_TYPE;
                case 5:
                    return TILE_ZOOM_PROGRESSION;
                case 6:
                    return PREFETCHER_SETTINGS;
                case 8:
                    return VECTOR_MAPS;
                case 12:
                    return API;
                case 37:
                    return PAINT_PARAMETERS;
                case 45:
                    return IMAGERY_VIEWER;
                default:
                    return null;
            }
        }

        b(int value) {
            this.i = value;
        }
    }

    /**
     * True once the type code has been set or parsed; c() alone cannot tell an unset field from
     * one holding UNKNOWN_TYPE.
     */
    public final boolean a() {
        return (this.d & 1) == 1;
    }

    /**
     * Converts the stored number back to a constant; e_3 starts at 0, so an unset field reads as
     * UNKNOWN_TYPE, and a number with no constant also falls back to it.
     */
    public final m.b c() {
        m.b result = m.b.a(this.e_3);
        return result == null ? m.b.UNKNOWN_TYPE : result;
    }

    /**
     * Rejects null, then records the constant's wire number (API stores 12) and sets bit 1 so the
     * field gets written.
     */
    private final void a(m.b value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.d |= 1;
        this.e_3 = value.a();
    }

    public final boolean d() {
        return (this.d & 2) == 2;
    }

    public final long e() {
        return this.f_3;
    }

    /**
     * Stores the value and sets bit 2; any long, including 0, counts as present once set.
     */
    private final void a(long value) {
        this.d |= 2;
        this.f_3 = value;
    }

    public final boolean f() {
        return (this.d & 4) == 4;
    }

    /**
     * Returns q's default instance when g_2 is null, so callers never get null; use f() to tell an
     * absent field from a default one. The other nested getters follow the same rule.
     */
    public final q g() {
        q tileZoomProgression = this.g_2;
        return tileZoomProgression == null ? q.c() : tileZoomProgression;
    }

    public final boolean h() {
        return (this.d & 8) == 8;
    }

    public final o i() {
        o prefetcherSettings = this.h_2;
        return prefetcherSettings == null ? o.d() : prefetcherSettings;
    }

    /**
     * Stores the message produced by the builder's f() and sets bit 8; the setters for i, j, k and
     * l_2 repeat this pattern with bits 16, 32, 64 and 128.
     */
    private final void a(o.a builderForValue) {
        this.h_2 = (o) builderForValue.f();
        this.d |= 8;
    }

    public final boolean j() {
        return (this.d & 16) == 16;
    }

    public final r k() {
        r vectorMapsSettings = this.i;
        return vectorMapsSettings == null ? r.g() : vectorMapsSettings;
    }

    private final void a(r.a builderForValue) {
        this.i = (r) builderForValue.f();
        this.d |= 16;
    }

    public final boolean l() {
        return (this.d & 32) == 32;
    }

    public final com.google.android.m4b.maps.bp.a m() {
        com.google.android.m4b.maps.bp.a apiSettings = this.j;
        return apiSettings == null ? com.google.android.m4b.maps.bp.a.e() : apiSettings;
    }

    private final void a(com.google.android.m4b.maps.bp.a.a_2 builderForValue) {
        this.j = (com.google.android.m4b.maps.bp.a) builderForValue.f();
        this.d |= 32;
    }

    public final boolean n() {
        return (this.d & 64) == 64;
    }

    public final com.google.android.m4b.maps.bq.f o() {
        com.google.android.m4b.maps.bq.f paintParameters = this.k;
        return paintParameters == null ? com.google.android.m4b.maps.bq.f.d() : paintParameters;
    }

    private final void a(com.google.android.m4b.maps.bq.f.a builderForValue) {
        this.k = (com.google.android.m4b.maps.bq.f) builderForValue.f();
        this.d |= 64;
    }

    public final boolean p() {
        return (this.d & 128) == 128;
    }

    public final com.google.android.m4b.maps.bp.g q() {
        com.google.android.m4b.maps.bp.g imageryViewerSettings = this.l_2;
        return imageryViewerSettings == null ? com.google.android.m4b.maps.bp.g.k() : imageryViewerSettings;
    }

    private final void a(com.google.android.m4b.maps.bp.g.a builderForValue) {
        this.l_2 = (com.google.android.m4b.maps.bp.g) builderForValue.f();
        this.d |= 128;
    }

    /**
     * Writes only fields whose presence bit is set, in ascending field-number order 1, 2, 7, 8,
     * 10, 14, 39, 47. If a bit is set but its nested field is null, that type's default instance
     * is written instead. b_4 is written last, after every declared field.
     */
    @Override
    public final void a(com.google.android.m4b.maps.bs.h output) {
        if ((this.d & 1) == 1) {
            output.b(1, this.e_3);
        }
        if ((this.d & 2) == 2) {
            output.b(2, this.f_3);
        }
        if ((this.d & 4) == 4) {
            q tileZoomProgression = this.g_2;
            if (tileZoomProgression == null) {
                tileZoomProgression = q.c();
            }
            output.a(7, tileZoomProgression);
        }
        if ((this.d & 8) == 8) {
            o prefetcherSettings = this.h_2;
            if (prefetcherSettings == null) {
                prefetcherSettings = o.d();
            }
            output.a(8, prefetcherSettings);
        }
        if ((this.d & 16) == 16) {
            r vectorMapsSettings = this.i;
            if (vectorMapsSettings == null) {
                vectorMapsSettings = r.g();
            }
            output.a(10, vectorMapsSettings);
        }
        if ((this.d & 32) == 32) {
            com.google.android.m4b.maps.bp.a apiSettings = this.j;
            if (apiSettings == null) {
                apiSettings = com.google.android.m4b.maps.bp.a.e();
            }
            output.a(14, apiSettings);
        }
        if ((this.d & 64) == 64) {
            com.google.android.m4b.maps.bq.f paintParameters = this.k;
            if (paintParameters == null) {
                paintParameters = com.google.android.m4b.maps.bq.f.d();
            }
            output.a(39, paintParameters);
        }
        if ((this.d & 128) == 128) {
            com.google.android.m4b.maps.bp.g imageryViewerSettings = this.l_2;
            if (imageryViewerSettings == null) {
                imageryViewerSettings = com.google.android.m4b.maps.bp.g.k();
            }
            output.a(47, imageryViewerSettings);
        }
        this.b_4.a(output);
    }

    @Override
    public final int b() {
        // c_3 caches the computed size, with -1 meaning not computed yet; the sum below runs once
        // and later calls return the stored value.
        int sz = this.c_3;
        if (sz != -1) {
            return sz;
        }
        int sz2 = 0;
        // Each term mirrors the matching write in a(h): same bit test, same field number and same
        // null-to-default substitution, so the size matches the bytes written.
        if ((this.d & 1) == 1) {
            sz2 = 0 + com.google.android.m4b.maps.bs.h.j(1, this.e_3);
        }
        if ((this.d & 2) == 2) {
            sz2 += com.google.android.m4b.maps.bs.h.d(2, this.f_3);
        }
        if ((this.d & 4) == 4) {
            q tileZoomProgression = this.g_2;
            if (tileZoomProgression == null) {
                tileZoomProgression = q.c();
            }
            sz2 += com.google.android.m4b.maps.bs.h.b(7, tileZoomProgression);
        }
        if ((this.d & 8) == 8) {
            o prefetcherSettings = this.h_2;
            if (prefetcherSettings == null) {
                prefetcherSettings = o.d();
            }
            sz2 += com.google.android.m4b.maps.bs.h.b(8, prefetcherSettings);
        }
        if ((this.d & 16) == 16) {
            r vectorMapsSettings = this.i;
            if (vectorMapsSettings == null) {
                vectorMapsSettings = r.g();
            }
            sz2 += com.google.android.m4b.maps.bs.h.b(10, vectorMapsSettings);
        }
        if ((this.d & 32) == 32) {
            com.google.android.m4b.maps.bp.a apiSettings = this.j;
            if (apiSettings == null) {
                apiSettings = com.google.android.m4b.maps.bp.a.e();
            }
            sz2 += com.google.android.m4b.maps.bs.h.b(14, apiSettings);
        }
        if ((this.d & 64) == 64) {
            com.google.android.m4b.maps.bq.f paintParameters = this.k;
            if (paintParameters == null) {
                paintParameters = com.google.android.m4b.maps.bq.f.d();
            }
            sz2 += com.google.android.m4b.maps.bs.h.b(39, paintParameters);
        }
        if ((this.d & 128) == 128) {
            com.google.android.m4b.maps.bp.g imageryViewerSettings = this.l_2;
            if (imageryViewerSettings == null) {
                imageryViewerSettings = com.google.android.m4b.maps.bp.g.k();
            }
            sz2 += com.google.android.m4b.maps.bs.h.b(47, imageryViewerSettings);
        }
        // The length reported by b_4.e() is added last, matching the final b_4.a(output) call in
        // the writer.
        int sz3 = sz2 + this.b_4.e();
        this.c_3 = sz3;
        return sz3;
    }

    /**
     * Parses from a stream by handing the default instance n to the superclass's static a.
     */
    public static m a(InputStream input) {
        return com.google.android.m4b.maps.bs.l.a(n, input);
    }

    /**
     * Asks the default instance for a new builder through the dispatcher, then seeds it with n via
     * builder.a.
     */
    public static m.a r() {
        m prefetchConfig = n;
        com.google.android.m4b.maps.bs.l.a builder = (com.google.android.m4b.maps.bs.l.a) prefetchConfig.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
        builder.a(prefetchConfig);
        return (m.a) builder;
    }

    /**
     * Builder whose setters each run the inherited d() first, then apply the message's private
     * setter to a_4 and return this for chaining.
     */
    public static final class a extends com.google.android.m4b.maps.bs.l.a<m, m.a> implements s {
        /**
         * Constructor reached from case 5 of the dispatcher; the byte argument is ignored.
         */
        a(byte b) {
            this();
        }

        /**
         * Starts from the shared default instance n.
         */
        private a() {
            super(m.n);
        }

        public final m.a a(m.b value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }

        public final m.a a(long value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }

        public final m.a a(o.a value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }

        public final m.a a(r.a value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }

        public final m.a a(com.google.android.m4b.maps.bp.a.a_2 value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }

        public final m.a a(com.google.android.m4b.maps.bq.f.a value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }

        public final m.a a(com.google.android.m4b.maps.bp.g.a value) {
            d();
            ((m) this.a_4).a(value);
            return this;
        }
    }

    /**
     * Dispatches on the ordinal of the requested operation; the cases below are arranged by
     * behavior, not in ordinal order.
     */
    @Override
    protected final Object a(com.google.android.m4b.maps.bs.l.f method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            // Fresh, empty message with every presence bit clear.
            case 4:
                return new m();
            // Initialization check: returns n when the message passes and null when it fails, and
            // uses m_2 to skip repeated work.
            case 0:
                byte memoized = this.m_2;
                if (memoized == 1) {
                    return n;
                }
                if (memoized == 0) {
                    return null;
                }
                // arg0 must be a Boolean; when it is false the result is computed but not
                // memoized.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // Only g_2 and k are checked, and only when their bits are set; each must pass its
                // own x() test, and a null field is tested as its type's default instance.
                if ((this.d & 4) == 4 && !(this.g_2 == null ? q.c() : this.g_2).x()) {
                    if (shouldMemoize) {
                        this.m_2 = 0;
                    }
                    return null;
                }
                if ((this.d & 64) == 64 && !(this.k == null ? com.google.android.m4b.maps.bq.f.d() : this.k).x()) {
                    if (shouldMemoize) {
                        this.m_2 = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    this.m_2 = 1;
                }
                return n;
            case 3:
                return null;
            // The only case that returns a builder, so the NEW_BUILDER request made by r() is
            // answered here.
            case 5:
                return new m.a((byte) 0);
            // Visit step: arg0 is the visitor and arg1 the other message. Scalars pass both
            // presence flags so the visitor can decide, while nested messages pass just the two
            // references.
            case 1:
                com.google.android.m4b.maps.bs.l.g visitor = (com.google.android.m4b.maps.bs.l.g) arg0;
                m other = (m) arg1;
                this.e_3 = visitor.a((this.d & 1) == 1, this.e_3, (other.d & 1) == 1, other.e_3);
                this.f_3 = visitor.a((this.d & 2) == 2, this.f_3, (other.d & 2) == 2, other.f_3);
                this.g_2 = visitor.a(this.g_2, other.g_2);
                this.h_2 = visitor.a(this.h_2, other.h_2);
                this.i = visitor.a(this.i, other.i);
                this.j = visitor.a(this.j, other.j);
                this.k = visitor.a(this.k, other.k);
                this.l_2 = visitor.a(this.l_2, other.l_2);
                // Presence bits from other are OR-ed in only for the visitor e.a; any other
                // visitor leaves d unchanged. For example, d=1 and other.d=6 give 7 under e.a.
                if (visitor == com.google.android.m4b.maps.bs.l.e.a) {
                    this.d |= other.d;
                }
                return this;
            // Parse loop: reads tags until tag 0, or until a(tag, input) refuses an unrecognized
            // tag. Each tag is the field number times 8 plus the wire type, so 8 is field 1 as a
            // varint, 17 is field 2 as fixed 64-bit and 58 is field 7 length-delimited (7*8+2).
            case 2:
                final com.google.android.m4b.maps.bs.g input = (com.google.android.m4b.maps.bs.g) arg0;
                com.google.android.m4b.maps.bs.j extensionRegistry = (com.google.android.m4b.maps.bs.j) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                continue;
                            case 8:
                                int rawValue = input.m();
                                // A number with no enum constant, e.g. 7, is passed to super.a(1,
                                // rawValue); e_3 and bit 1 keep their earlier state.
                                if (m.b.a(rawValue) == null) {
                                    super.a(1, rawValue);
                                    break;
                                } else {
                                    this.d |= 1;
                                    this.e_3 = rawValue;
                                    break;
                                }
                            case 17:
                                this.d |= 2;
                                this.f_3 = input.g();
                                break;
                            case 58:
                                q.a subBuilder = null;
                                // If field 7 was already read, the old value is copied into a
                                // builder and the newly parsed message is merged into it. Repeated
                                // occurrences therefore combine instead of the last one replacing
                                // the first.
                                if ((this.d & 4) == 4) {
                                    com.google.android.m4b.maps.bs.l.a mergeBuilder = (com.google.android.m4b.maps.bs.l.a) this.g_2.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
                                    mergeBuilder.a(this.g_2);
                                    subBuilder = (q.a) mergeBuilder;
                                }
                                this.g_2 = input.a(q.c(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.a(this.g_2);
                                    this.g_2 = (q) subBuilder.e();
                                }
                                this.d |= 4;
                                break;
                            case 66:
                                o.a subBuilder2 = null;
                                if ((this.d & 8) == 8) {
                                    com.google.android.m4b.maps.bs.l.a mergeBuilder2 = (com.google.android.m4b.maps.bs.l.a) this.h_2.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
                                    mergeBuilder2.a(this.h_2);
                                    subBuilder2 = (o.a) mergeBuilder2;
                                }
                                this.h_2 = input.a(o.d(), extensionRegistry);
                                if (subBuilder2 != null) {
                                    subBuilder2.a(this.h_2);
                                    this.h_2 = (o) subBuilder2.e();
                                }
                                this.d |= 8;
                                break;
                            // Tag 82 is field 10 (10*8+2); it and the cases below follow the same
                            // merge-if-present pattern as tag 58.
                            case 82:
                                r.a subBuilder3 = null;
                                if ((this.d & 16) == 16) {
                                    com.google.android.m4b.maps.bs.l.a mergeBuilder3 = (com.google.android.m4b.maps.bs.l.a) this.i.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
                                    mergeBuilder3.a(this.i);
                                    subBuilder3 = (r.a) mergeBuilder3;
                                }
                                this.i = input.a(r.g(), extensionRegistry);
                                if (subBuilder3 != null) {
                                    subBuilder3.a(this.i);
                                    this.i = (r) subBuilder3.e();
                                }
                                this.d |= 16;
                                break;
                            case 114:
                                com.google.android.m4b.maps.bp.a.a_2 subBuilder4 = null;
                                if ((this.d & 32) == 32) {
                                    com.google.android.m4b.maps.bs.l.a mergeBuilder4 = (com.google.android.m4b.maps.bs.l.a) this.j.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
                                    mergeBuilder4.a(this.j);
                                    subBuilder4 = (com.google.android.m4b.maps.bp.a.a_2) mergeBuilder4;
                                }
                                this.j = input.a(com.google.android.m4b.maps.bp.a.e(), extensionRegistry);
                                if (subBuilder4 != null) {
                                    subBuilder4.a(this.j);
                                    this.j = (com.google.android.m4b.maps.bp.a) subBuilder4.e();
                                }
                                this.d = 32 | this.d;
                                break;
                            // 314 is 39*8+2 and 378 is 47*8+2, matching the two highest field
                            // numbers written by a(h).
                            case 314:
                                com.google.android.m4b.maps.bq.f.a subBuilder5 = null;
                                if ((this.d & 64) == 64) {
                                    com.google.android.m4b.maps.bs.l.a mergeBuilder5 = (com.google.android.m4b.maps.bs.l.a) this.k.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
                                    mergeBuilder5.a(this.k);
                                    subBuilder5 = (com.google.android.m4b.maps.bq.f.a) mergeBuilder5;
                                }
                                this.k = input.a(com.google.android.m4b.maps.bq.f.d(), extensionRegistry);
                                if (subBuilder5 != null) {
                                    subBuilder5.a(this.k);
                                    this.k = (com.google.android.m4b.maps.bq.f) subBuilder5.e();
                                }
                                this.d = 64 | this.d;
                                break;
                            case 378:
                                com.google.android.m4b.maps.bp.g.a subBuilder6 = null;
                                if ((this.d & 128) == 128) {
                                    com.google.android.m4b.maps.bs.l.a mergeBuilder6 = (com.google.android.m4b.maps.bs.l.a) this.l_2.a(com.google.android.m4b.maps.bs.l.f.NEW_BUILDER, null, null);
                                    mergeBuilder6.a(this.l_2);
                                    subBuilder6 = (com.google.android.m4b.maps.bp.g.a) mergeBuilder6;
                                }
                                this.l_2 = input.a(com.google.android.m4b.maps.bp.g.k(), extensionRegistry);
                                if (subBuilder6 != null) {
                                    subBuilder6.a(this.l_2);
                                    this.l_2 = (com.google.android.m4b.maps.bp.g) subBuilder6.e();
                                }
                                this.d |= 128;
                                break;
                            default:
                                // Other tags go to the inherited a(tag, input); a false result
                                // ends the loop.
                                if (!a(tag, input)) {
                                    done = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    } catch (com.google.android.m4b.maps.bs.o e) {
                        // Parse errors surface as unchecked exceptions, after the o error is first
                        // passed through a(this) with this message.
                        throw new RuntimeException(e.a(this));
                    } catch (IOException e2) {
                        // A plain IOException is wrapped in an o carrying only its message, then
                        // goes through the same a(this) step.
                        throw new RuntimeException(new com.google.android.m4b.maps.bs.o(e2.getMessage()).a(this));
                    }
                }
                // Parsing finished: falls through to return the default instance.
            case 6:
                return n;
            case 7:
                // Double-checked lazy creation: the unlocked read avoids locking after the first
                // call, and the second check inside the lock keeps two threads from each building
                // a parser.
                if (o_2 == null) {
                    synchronized (m.class) {
                        if (o_2 == null) {
                            o_2 = new com.google.android.m4b.maps.bs.c<>(n);
                        }
                    }
                }
                return o_2;
            // Any other operation is unsupported.
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the shared default instance n built in the static block.
     */
    public static m s() {
        return n;
    }
}
