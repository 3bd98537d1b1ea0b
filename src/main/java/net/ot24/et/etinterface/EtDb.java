package net.ot24.et.etinterface;

import java.util.List;

import net.ot24.et.db.db.sqlite.DbModel;

/**
 * 封装数据库
 */
public interface EtDb{

	/**
	 * 保存单个对象(需要在实体类中指定唯一id)
	 * @param entity
	 */
	public void save(Object entity);

	/**
	 * 根据条件删除数据
	 * @param thisTable 
	 * @param whereCase 不带WHERE的语句
	 */
	public void deleteByWhere(Class<?> thisTable, String whereCase);
	
	/**
	 * Deletes the single row whose id matches.
	 */
	public void deleteById(Class<?> thisTable, Object id);

	/**
	 * 根据实体的id删除数据
	 * @param entity
	 */
	public void delete(Object entity);

	/**
	 * 根据id更新数据
	 * @param entity
	 */
	public void update(Object entity) ;

	/**
	 * 根据id更新数据, 带上where条件
	 * @param entity
	 * @param whereCase
	 */
	public void update(Object entity, String whereCase) ;

	/**
	 * 根据ID查询
	 *
	 * @param idValue
	 * @param clazz
	 * @return
	 */
	public <T> T findById(Object idValue, Class<T> clazz) ;
	
	/**
	 * Maximum of one column among rows matching the where text.
	 */
	public <T> T findMaxOneByWhere(final String column, final Class<T> clazz, final String where) ;


	/**
	 * 根据查找主表，并自动关联从表元素 为多跨一关联,嵌套递归
	 * @param entityClass
	 * @param idValue
	 * @return
	 */
	public <T> T findWithManyToOneById(Object idValue, Class<T> entityClass) ;

	/**
	 * Varargs overload taking extra entity classes. Passing none matches the two-argument form's
	 * signature.
	 */
	public <T> T findWithManyToOneById(Object idValue, Class<T> entityClass,Class<?>... exceptEntityClass) ;

	/**
	 * 根据查找主表，并自动关联从表元素 为一跨多关联,嵌套递归
	 * @param entityClass
	 * @param idValue
	 * @return
	 */
	public <T> T findWithOneToManyById(Object idValue, Class<T> entityClass);

	/**
	 * Varargs overload taking extra entity classes, parallel to the many-to-one lookup.
	 */
	public <T> T findWithOneToManyById(Object idValue, Class<T> entityClass,Class<?>... exceptEntityClass) ;

	/**
	 * 根据条件查询
	 * @param clazz
	 * @param whereCase
	 * @return
	 */
	public <T> List<T> findAllByWhere(final Class<T> clazz, final String whereCase) ;

	/**
	 * orderBy and limit are passed as plain SQL text.
	 */
	public <T> List<T> findAllByWhere(final Class<T> clazz, final String whereCase, final String orderBy) ;

	public <T> List<T> findAllByWhere(final Class<T> clazz, final String where, final String orderBy, final String limit);

	/**
	 * Returns the row count as an int.
	 */
	public <T> int countByWhere(final Class<T> clazz, final String where);

	/**
	 * 查询全部
	 *
	 * @param clazz
	 * @return
	 */
	public <T> List<T> findAll(Class<T> clazz) ;

	/**
	 * Same as findAll, with an ordering clause.
	 */
	public <T> List<T> findAll(Class<T> clazz, String orderBy) ;

	/**
	 * 根据Sql修改数据
	 * @param sql
	 */
	public void updateBySql(String sql) ;

	/**
	 * 根据语句执行query,返回结果集
	 * @param sql 完整SQL语句
	 * @return DbModel
	 */
	public DbModel findDbModelBySQL(String sql);

	/**
	 * 根据语句执行exec,无返回结果
	 * @param clazz
	 * @param sql 完整SQL语句
	 */
	public void execSQL(Class clazz, String sql);

	/**
	 * Returns EtDb so calls can be chained.
	 */
	public EtDb setDebug(boolean debug);
	
	/**
	 * 批量写入或更新
	 * @param entitys
	 */
	public <E> void inertOrUpdateDateBatch(final List<E> entitys);

	/**
	 * 查找某一列的最大值
	 * @param column
	 * @param clazz
	 * @return
	 */
	public <T> T findMaxOne(String column, final Class<T> clazz);
}
