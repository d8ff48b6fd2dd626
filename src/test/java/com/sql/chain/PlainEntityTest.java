/*
 * Covers Note, which has no logic-delete field, so remove really deletes rows. A second test
 * starts a separate application whose properties turn Note's state column into a logic-delete
 * flag.
 */
package com.sql.chain;

import cn.hutool.extra.spring.SpringUtil;

import com.sql.chain.Entities.Note;
import com.sql.example.ExampleApplication;
import com.sql.example.UserInfo;
import com.sql.helper.SqlHelper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class)
class PlainEntityTest {

    @Autowired
    private SqlHelper<Note> sqlHelper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ConfigurableApplicationContext context;

    static Note save(SqlHelper<Note> helper, String title) {
        Note note = new Note();
        note.setTitle(title);
        note.setRemark("r");
        note.setCode("c");
        helper.lambdaUpdate(Note.class).insert(note);
        // Reads the row back by title because the caller needs the stored id and any defaults.
        return helper.lambdaQuery(Note.class).eq(Note::getTitle, title).one();
    }

    @Test
    void insertUpdateAndPhysicalRemove() {
        Note a = save(sqlHelper, "p1-a");
        Note b = save(sqlHelper, "p1-b");
        Note c = save(sqlHelper, "p1-c");
        Note change = new Note();
        change.setId(a.getId());
        change.setTitle("p1-a2");
        change.setCode("changed");
        assertTrue(sqlHelper.lambdaUpdate(Note.class).updateById(change));
        Note found = sqlHelper.lambdaQuery(Note.class).getById(a.getId());
        assertEquals("p1-a2", found.getTitle());
        // remark is update-ALWAYS, so the null in change overwrote the stored r.
        assertNull(found.getRemark());
        // code is update-NEVER, so the value changed was ignored.
        assertEquals("c", found.getCode());

        assertTrue(sqlHelper.lambdaUpdate(Note.class).removeById(b.getId()));
        assertTrue(sqlHelper.lambdaUpdate(Note.class).eq(Note::getTitle, "p1-c").remove());
        // Both rows are gone from the table, not just hidden, since Note has no logic-delete field
        // here.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM note WHERE id IN (?, ?)", Integer.class, b.getId(), c.getId()));
        assertNotNull(sqlHelper.lambdaQuery(Note.class).getById(a.getId()));
    }

    @Test
    void logicDeleteByProperties() {
        try (ConfigurableApplicationContext withProperties = new SpringApplicationBuilder(ExampleApplication.class)
                .properties("sql-plus.del-field=state", "sql-plus.logic-delete-value=9", "sql-plus.logic-not-delete-value=0").run()) {
            SqlHelper<Note> helper = withProperties.getBean(SqlHelper.class);
            Note a = save(helper, "p2-a");
            // Insert filled state with the not-deleted value 0.
            assertEquals(0, a.getState());
            assertTrue(helper.lambdaUpdate(Note.class).eq(Note::getTitle, "p2-a").remove());
            // remove set state to 9 and kept the row.
            assertEquals(9, jdbcTemplate.queryForObject("SELECT state FROM note WHERE id = ?", Integer.class, a.getId()));
            assertNull(helper.lambdaQuery(Note.class).getById(a.getId()));
            SqlHelper<UserInfo> userHelper = withProperties.getBean(SqlHelper.class);
            // UserInfo has no state field; under this setting, building its query is expected to
            // throw.
            assertThrows(RuntimeException.class, () -> userHelper.lambdaQuery(UserInfo.class));
        } finally {
            // hutool 的 SpringUtil 只保存一个上下文, 还原为本测试的上下文
            new SpringUtil().postProcessBeanFactory(context.getBeanFactory());
            // The resource is already closed when finally runs, so both the bean factory and the
            // context are pointed back at the test's own.
            new SpringUtil().setApplicationContext(context);
        }
    }
}
