package com.syvovan.commonmodel.dao;

import org.litepal.crud.LitePalSupport;

/**
 * Base for LitePal DAOs; subclasses define what counts as an existing record through judgeIsExist.
 */
public abstract class BaseDao<T extends LitePalSupport> {
    /**
     * 保存或更新一条记录，如果不存在则新建，如果存在则更新
     * @param t 实体类对象
     */
    public void save(T t) {
        if(t == null){
            return;
        }
        // With judgeIsExist true, update is called; otherwise LitePal inserts a new row. A null
        // entity is ignored.
        if (judgeIsExist(t)) {
            //有数据走更新
            update(t);
        } else {
            //无数据走添加
            t.save();
        }
    }

    /**
     * 查询第一条数据
     * @return 数据
     */
    public abstract T findFirstData();

    /**
     * 更新
     * @param t 实体类对象
     */
    public abstract void update(T t);

    /**
     * 判断是否存在该条记录 用于判断是否更新
     */
    public abstract boolean judgeIsExist(T t);

    /**
     * 清空表数据
     */
    public abstract void deleteAll();

    /**
     * 删除指定数据
     */
    public abstract void delete(T t);
}
