/*
 * Keeps two registries of domains, one for system domains and one for app domains, each a
 * concurrent set of Domain objects that hold skills. Registering a skill looks up the domain by
 * its type string, creates a Domain when none exists, adds the skill and puts the domain in the
 * set; lookups walk the set comparing types. Invalid arguments are reported through
 * ExceptionCtrlManager and the method then returns without changing anything. System-side lookups
 * and updates take the container lock; app-side ones rely only on the concurrent sets.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;
import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 域容器，用于存储领域和技能
 * 底层结构为Set集合，无序不重复
 */
public class DomainContainer {

    private static final String TAG = "DomainContainer";

    /**
     * Sets backed by ConcurrentHashMap, so iterating while another thread changes them does not
     * throw; membership depends on Domain's equals and hashCode.
     */
    private volatile Set<Domain> mSystemDomainSet = Collections.newSetFromMap(new ConcurrentHashMap<Domain, Boolean>());
    private volatile Set<Domain> mAppDomainSet = Collections.newSetFromMap(new ConcurrentHashMap<Domain, Boolean>());

    protected DomainContainer(){

    }

    /**
     * 根据第三方领域注册id获取其所对应的领域对象
     * @param domainType
     * @return
     */
    private Domain getAppDomain(String domainType) {
        LogUtils.d(TAG, "DomainContainer getAppDomain: " + domainType);
        // A null or empty type yields null, which callers treat as not registered.
        if(TextUtils.isEmpty(domainType)) {
            return null;
        }
        LogUtils.d(TAG, "DomainContainer getAppDomain mAppDomainSet: " + mAppDomainSet.toString() + "  size: " + mAppDomainSet.size() + "  this: " + this);
        // Linear scan returning the first domain whose type equals the argument, in set iteration
        // order.
        for (Domain domain : mAppDomainSet) {
            if(domainType.equals(domain.getDomainType())) {
                return domain;
            }
        }
        return null;
    }

    /**
     * 从领域集合中移除第一个匹配 skillId 的技能
     * @param skillId 技能id
     * @param domainSet 领域集合
     */
    private void unregisterSkillFromDomainSet(String skillId, Set<Domain> domainSet) {
        if(domainSet != null) {
            for (Domain domain : domainSet) {
                Set<Skill> skillSet = domain.getSkillSet();
                // Domains without a skill set are skipped rather than failing the scan.
                if (skillSet == null) {
                    continue;
                }
                boolean isNeedReAssignSkillId = false;
                for (Iterator<Skill> iterator = skillSet.iterator(); iterator.hasNext();) {
                    Skill skill = iterator.next();
                    if (skillId.equals(skill.getSkillId())) {
                        iterator.remove();
                        isNeedReAssignSkillId = true;
                        break;
                    }
                }
                // Stops after the first removal, so a skill id present in several domains is
                // removed only from the first one the iteration reaches.
                if(isNeedReAssignSkillId) {
                    return;
                }
            }
        }
    }

    /**
     * 获取第三方领域列表
     * @return
     */
    public Set<Domain> getAppDomainSet() {
        // Returns the live set itself, so changes made through it affect the registry directly.
        return mAppDomainSet;
    }

    /**
     * 通过领域id和技能id获取技能对象
     * @param domainType
     * @param skillId
     * @return
     */
    public Skill getAppSkill(String domainType, String skillId) {
        Domain domain = getAppDomain(domainType);
        if(domain != null) {
            // The skill lookup inside the domain is left to Domain.getSkill.
            return domain.getSkill(skillId);
        } else {
            return null;
        }
    }

    /**
     * 通过系统领域注册id获取系统领域对象
     * @param domainType
     * @return
     */
    public synchronized Domain getSystemDomain(String domainType) {
        if(TextUtils.isEmpty(domainType)) {
            return null;
        }
        for (Domain domain : mSystemDomainSet) {
            if(domainType.equals(domain.getDomainType())) {
                return domain;
            }
        }
        return null;
    }

    /**
     * 获取系统领域列表
     * @return
     */
    public synchronized Set<Domain> getSystemDomainSet() {
        return mSystemDomainSet;
    }

    /**
     * 通过领域id和技能id获取技能对象
     * @param domainType
     * @param skillId
     * @return
     */
    public Skill getSystemSkill(String domainType, String skillId) {
        Domain domain = getSystemDomain(domainType);
        if(domain != null) {
            return domain.getSkill(skillId);
        } else {
            return null;
        }
    }

    /**
     * 注册第三方领域
     * @param domain
     */
    public void registerAppDomain(Domain domain) {
        if(domain == null) {
            // A null domain is ignored silently, unlike the skill methods, which report through
            // ExceptionCtrlManager.
            return;
        }
        mAppDomainSet.add(domain);
    }

    /**
     * 注册第三方技能
     * @param domainType
     * @param skill
     */
    public void registerAppSkill(String domainType, Skill skill) {
        if(TextUtils.isEmpty(domainType) || skill == null) {
            ExceptionCtrlManager.getInstance().throwException(
                    new IllegalArgumentException("domainType or skill cannot be empty"));
            // Reached only in log mode; nothing is registered.
            return;
        }

        // Example: registering skill S under "music" when no such domain exists creates
        // Domain("music"), adds S and inserts it; a later skill under "music" finds that same
        // instance and joins it.
        Domain appDomain = getAppDomain(domainType);
        if(appDomain == null) {
            appDomain = new Domain(domainType);
        }

        appDomain.addSkill(skill);
        // Needed for a newly created domain; for an existing one it adds back the instance already
        // taken from the set.
        mAppDomainSet.add(appDomain);
    }

    /**
     * 注册系统技能
     * @param type
     * @param skill
     */
    public void registerSystemSkill(DomainType type, Skill skill) {
        if(type == null) {
            ExceptionCtrlManager.getInstance().throwException(
                    new IllegalArgumentException("type cannot be null"));
            return;
        }
        // Delegates with the enum constant's name, so DomainType.navigation and the string
        // "navigation" address the same system domain.
        registerSystemSkill(type.name(), skill);
    }

    /**
     * 移除第三方领域
     * @param domainType
     */
    public void unregisterAppDomain(String domainType) {
        if(TextUtils.isEmpty(domainType)) {
            ExceptionCtrlManager.getInstance().throwException(
                    new IllegalArgumentException("domainType or skill cannot be empty"));
            return;
        }
        // No break: every app domain with this type is removed, not only the first.
        for (Iterator<Domain> iterator = mAppDomainSet.iterator(); iterator.hasNext();) {
            Domain domain = iterator.next();
            if (domainType.equals(domain.getDomainType())) {
                iterator.remove();
            }
        }
    }

    /**
     * 移除第三方技能
     * @param skillId
     */
    public void unregisterAppSkill(String skillId) {
        if(TextUtils.isEmpty(skillId)) {
            ExceptionCtrlManager.getInstance().throwException(
                    new IllegalArgumentException("skillId cannot be empty"));
            return;
        }
        unregisterSkillFromDomainSet(skillId, mAppDomainSet);
    }

    /**
     * 移除系统技能
     * @param skillId
     */
    public synchronized void unregisterSystemSkill(String skillId) {
        if(TextUtils.isEmpty(skillId)) {
            ExceptionCtrlManager.getInstance().throwException(
                    new IllegalArgumentException("skillId cannot be empty"));
            return;
        }
        LogUtils.d(TAG, "DomainContainer unregisterSystemSkill: " + skillId + "  this: " + this);
        // Same first-match removal as for app skills, but performed under the container lock.
        unregisterSkillFromDomainSet(skillId, mSystemDomainSet);
    }

    /**
     * 注册系统技能
     * @param domainType
     * @param skill
     */
    public synchronized void registerSystemSkill(String domainType, Skill skill) {
        if(TextUtils.isEmpty(domainType) || skill == null) {
            ExceptionCtrlManager.getInstance().throwException(
                    new IllegalArgumentException("domainType or skill cannot be empty"));
            return;
        }

        // Lookup, creation and insert run under one lock, so two concurrent registrations for the
        // same type cannot each create their own Domain.
        Domain systemDomain = getSystemDomain(domainType);
        if(systemDomain == null) {
            systemDomain = new Domain(domainType);
        }

        systemDomain.addSkill(skill);
        mSystemDomainSet.add(systemDomain);
    }


}
