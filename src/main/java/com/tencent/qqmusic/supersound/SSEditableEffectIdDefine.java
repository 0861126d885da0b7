/*
 * Declares integer ids for editable sound effects, so callers can refer to each effect by a named
 * constant.
 */
package com.tencent.qqmusic.supersound;

public interface SSEditableEffectIdDefine {
   int ss_editable_effect_wide_soundfield_id = 62;
   int ss_editable_effect_strong_bass_id = 501;
   int ss_editable_effect_panoramic_51_id = 807;
   int ss_editable_effect_sleep_id = 808;
   int ss_editable_effect_dj_id = 809;
}
