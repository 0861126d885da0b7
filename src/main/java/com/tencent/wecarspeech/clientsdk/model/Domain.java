/*
 * Describes a skill domain by its type string and an optional set of skills. Skill and type
 * accessors synchronize on the instance. The skill set is created lazily, backed by
 * ConcurrentHashMap, so it cannot hold null elements and stays null until a constructor, setSkills
 * or addSkill fills it. Equality and hashing use only the type string, so two Domains with the
 * same type are equal whatever skills they hold.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于描述一个技能域的基础信息，仅包含一个领域的唯一标识（如navigation），这个概念可能对新人理解困难
 * 其更确切的描述是 取值限定范围 或者 资源集合 因为在技能域下需要细分技能集， 技能域在用户的认知中就是固定的多个能力的类目描述即可
 */
@Keep
public class Domain {


    // 技能域一般分为 导航、音乐、飞控 之类
    protected String domainType;
    protected Set<Skill> skills;

    /**
     * 是否对所有技能都保持单domain多轮
     */
    protected boolean keepSessionDM;

    /**
     * 填充用的Domain，仅一个DomainType标识
     *
     * @param domainType
     */
    public Domain(String domainType) {
        // Skills stay null here until a skill is set or added.
        this.domainType = domainType;
    }

    /**
     * Copies the given elements into a new concurrent set. A null argument, or a set that contains
     * null, makes addAll throw NullPointerException; setSkills avoids this by stripping null
     * first.
     */
    public Domain(String domainType, HashSet<Skill> skills) {
        this.domainType = domainType;
        this.skills = Collections.newSetFromMap(new ConcurrentHashMap<Skill, Boolean>());
        this.skills.addAll(skills);
    }

    public Domain(DomainType domainType, HashSet<Skill> skills) {
        this(domainType.name(), skills);
    }

    public synchronized void setSkills(HashSet<Skill> skills) {
        if (skills != null) {
            // 基于ConcurrentHashMap的集合不接受null元素
            if (skills.contains(null)) {
                skills.remove(null);
            }
            // The existing set is reused after clearing, so a reference already obtained from
            // getSkillSet sees the replacement. An empty argument leaves the set empty, and a null
            // argument changes nothing.
            if (this.skills == null) {
                this.skills = Collections.newSetFromMap(new ConcurrentHashMap<Skill, Boolean>());
            } else if (this.skills.size() != 0) {
                this.skills.clear();
            }

            this.skills.addAll(skills);
        }
    }

    public synchronized void addSkill(Skill skill) {
        if (skill == null) {
            return;
        }

        if (skills == null) {
            skills = Collections.newSetFromMap(new ConcurrentHashMap<Skill, Boolean>());
        }
        skills.add(skill);
    }

    /**
     * 默认不对本技能域下的所有技能保持单domain多轮
     *
     * @return 是否对本技能域下的所有技能保持单domain多轮
     */
    public boolean isKeepSessionDM() {
        return keepSessionDM;
    }

    /**
     * 设置是否对本技能域下的所有技能保持单domain多轮
     *
     * @param keepSessionDM true:单domain多轮模式
     */
    public void setKeepSessionDM(boolean keepSessionDM) {
        this.keepSessionDM = keepSessionDM;
    }

    /**
     * 获取技能类型， 不同的DomainType常量
     *
     * @return
     */
    public synchronized String getDomainType() {
        return domainType;
    }

    /**
     * 返回技能集合
     *
     * @return 技能集合
     */
    public synchronized Set<Skill> getSkillSet() {
        return skills;
    }

    /**
     * 根据技能类型常量 获取技能类型对象，一个skillType 在这里仅会返回一个，多个相同Type的技能不应该存在
     *
     * @param skillType
     * @return 技能对象，可能为空
     */
    public synchronized Skill getSkill(String skillType) {
        // A null or empty type returns null at once, without trying the *ALL* fallback.
        if (TextUtils.isEmpty(skillType)) {
            return null;
        }
        if (skills == null) {
            return null;
        }
        // Returns the first skill whose type matches; iteration order is unspecified, so if two
        // skills share a type, either may be returned. Example: with skills of types navi and
        // *ALL*, getSkill("music") finds no match and recurses once with *ALL*, which returns the
        // wildcard skill. If there is no *ALL* skill, that recursive call returns null because its
        // own argument is *ALL*, and the recursion stops there.
        for (Skill skill : skills) {
            if (skillType.equals(skill.getSkillType())) {
                return skill;
            }
        }
        // 未匹配时回退到通配技能
        return "*ALL*".equals(skillType) ? null : getSkill("*ALL*");
    }

    /**
     * 获取全部技能实体
     *
     * @return 技能集合的副本
     */
    @Deprecated
    public synchronized HashSet<Skill> getSkills() {
        // An empty set is returned when no skill has ever been set, because skills is still null.
        HashSet<Skill> set = new HashSet<>();
        if (skills != null) {
            set.addAll(skills);
        }
        return set;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Domain other = (Domain) obj;
        // Only domainType is compared. A Domain with a null type is equal only to itself, through
        // the identity check above.
        if (domainType == null) {
            return false;
        } else if (!domainType.equals(other.domainType))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: type navigation gives 31*17 + "navigation".hashCode(), and a null type gives
        // 527.
        final int prime = 31;
        int result = 17;
        result = prime * result + ((domainType == null) ? 0 : domainType.hashCode());
        return result;
    }
}
