/*
 * Checks updateById, condition updates, insertOrUpdate and logic removal on UserInfo, whose
 * deleted field makes remove mark rows rather than delete them. Rows come from
 * QueryChainTest.save, and change builds an entity carrying only an id and an age.
 */
package com.sql.chain;

import com.sql.example.ExampleApplication;
import com.sql.example.UserInfo;
import com.sql.helper.SqlHelper;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = ExampleApplication.class)
class UpdateChainTest {

    @Autowired
    private SqlHelper<UserInfo> sqlHelper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    UserInfo save(String name, int age) {
        return QueryChainTest.save(sqlHelper, name, age);
    }

    /**
     * All other fields stay null, so the tests show which nulls an update leaves alone.
     */
    UserInfo change(Long id, int age) {
        UserInfo user = new UserInfo();
        user.setId(id);
        user.setAge(age);
        return user;
    }

    @Test
    void updateByIdAndUpdate() {
        UserInfo a = save("u1-a", 30);
        UserInfo b = save("u1-b", 30);
        UserInfo toA = change(a.getId(), 31);
        toA.setCreateTime(new Date());
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).updateById(toA));
        UserInfo found = sqlHelper.lambdaQuery(UserInfo.class).getById(a.getId());
        // userName was null in toA, so updateById did not overwrite it.
        assertEquals("u1-a", found.getUserName());
        assertEquals(31, found.getAge());
        // Filled by the FieldFill.UPDATE rule.
        assertNotNull(found.getUpdateTime());

        // The id is null here; the eq condition alone picks the row.
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).eq(UserInfo::getUserName, "u1-b").update(change(null, 40)));
        assertEquals(40, sqlHelper.lambdaQuery(UserInfo.class).getById(b.getId()).getAge());
        // a keeps 31, so the condition limited the update to u1-b.
        assertEquals(31, sqlHelper.lambdaQuery(UserInfo.class).getById(a.getId()).getAge());
    }

    @Test
    void insertOrUpdate() {
        UserInfo a = save("u2-a", 50);
        // An id that exists leads to an update.
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).insertOrUpdate(change(a.getId(), 51)));
        assertEquals(51, sqlHelper.lambdaQuery(UserInfo.class).getById(a.getId()).getAge());

        UserInfo fresh = change(null, 52);
        fresh.setUserName("u2-new");
        // A null id leads to an insert.
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).insertOrUpdate(fresh));
        assertEquals(52, sqlHelper.lambdaQuery(UserInfo.class).eq(UserInfo::getUserName, "u2-new").one().getAge());
    }

    @Test
    void logicRemove() {
        UserInfo a = save("u3-a", 1);
        UserInfo b = save("u3-b", 2);
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).removeById(a.getId()));
        assertTrue(sqlHelper.lambdaUpdate(UserInfo.class).eq(UserInfo::getUserName, "u3-b").remove());
        for (UserInfo user : new UserInfo[]{a, b}) {
            assertNull(sqlHelper.lambdaQuery(UserInfo.class).getById(user.getId()));
            // The row is still in the table, with deleted set to 1.
            assertEquals(1, jdbcTemplate.queryForObject("SELECT deleted FROM user_info WHERE id = ?", Integer.class, user.getId()));
        }
        assertTrue(sqlHelper.lambdaQuery(UserInfo.class).like(UserInfo::getUserName, "u3-").list().isEmpty());
        // Passes only if the not-deleted filter covers the whole OR, since the u3-a branch alone
        // would match its row.
        assertTrue(sqlHelper.lambdaQuery(UserInfo.class).eq(UserInfo::getUserName, "u3-a").or().eq(UserInfo::getUserName, "u3-b").list().isEmpty());
    }

    static class NoIdEntity {
        private String name;
    }

    @Test
    void errorPaths() {
        SqlHelper<NoIdEntity> helper = (SqlHelper) sqlHelper;
        // Building a query for an entity without an id field is expected to throw.
        assertThrows(RuntimeException.class, () -> helper.lambdaQuery(NoIdEntity.class));
        // Query methods on an update chain are expected to throw.
        assertThrows(RuntimeException.class, () -> sqlHelper.lambdaUpdate(UserInfo.class).list());
        assertThrows(RuntimeException.class, () -> sqlHelper.lambdaUpdate(UserInfo.class).getById(1L));
    }
}
