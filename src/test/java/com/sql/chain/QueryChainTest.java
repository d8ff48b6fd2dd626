/*
 * Checks query conditions on UserInfo: equality, the three like modes, in, or/and chaining,
 * skipped conditions, ordering and column selection. Rows are inserted through save, which the
 * update tests reuse, and each test's names carry its own prefix.
 */
package com.sql.chain;

import com.sql.enums.SqlLike;
import com.sql.example.ExampleApplication;
import com.sql.example.UserInfo;
import com.sql.helper.SqlHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

@SpringBootTest(classes = ExampleApplication.class)
class QueryChainTest {

    @Autowired
    private SqlHelper<UserInfo> sqlHelper;

    /**
     * Static so UpdateChainTest can reuse it; returns the row read back, with its id and defaults
     * set.
     */
    static UserInfo save(SqlHelper<UserInfo> sqlHelper, String name, int age) {
        UserInfo user = new UserInfo();
        user.setUserName(name);
        user.setAge(age);
        sqlHelper.lambdaUpdate(UserInfo.class).insert(user);
        return sqlHelper.lambdaQuery(UserInfo.class).eq(UserInfo::getUserName, name).one();
    }

    UserInfo save(String name, int age) {
        return save(sqlHelper, name, age);
    }

    /**
     * Keeps list order, so equality on the result also checks the query's ORDER BY.
     */
    static List<String> names(Collection<UserInfo> users) {
        return users.stream().map(UserInfo::getUserName).collect(Collectors.toList());
    }

    @Test
    void getByIdAndOne() {
        UserInfo saved = save("q1-ann", 31);
        UserInfo found = sqlHelper.lambdaQuery(UserInfo.class).getById(saved.getId());
        assertEquals("q1-ann", found.getUserName());
        assertEquals(31, found.getAge());
        // The not-deleted value 0 from @ParseLogic was written on insert.
        assertEquals(0, found.getDeleted());
        assertNotNull(found.getCreateTime());
        // one returns null when nothing matches.
        assertNull(sqlHelper.lambdaQuery(UserInfo.class).eq(UserInfo::getUserName, "q1-nobody").one());
    }

    @Test
    void listConditions() {
        save("q2-anna", 20);
        save("q2-bob", 21);
        save("q2-hanna", 22);
        // Default like wraps both sides: %2-an% matches q2-anna but not q2-hanna.
        assertEquals(List.of("q2-anna"), names(sqlHelper.lambdaQuery(UserInfo.class).like(UserInfo::getUserName, "2-an").list()));
        // LEFT puts the wildcard before the value, so %2-hanna matches only names ending with it.
        assertEquals(List.of("q2-hanna"), names(sqlHelper.lambdaQuery(UserInfo.class).like(true, UserInfo::getUserName, "2-hanna", SqlLike.LEFT).list()));
        // RIGHT gives q2-b%, a prefix match.
        assertEquals(List.of("q2-bob"), names(sqlHelper.lambdaQuery(UserInfo.class).like(true, UserInfo::getUserName, "q2-b", SqlLike.RIGHT).list()));
        // Ordered by age, 20 then 21.
        assertEquals(List.of("q2-anna", "q2-bob"), names(sqlHelper.lambdaQuery(UserInfo.class)
                .orderByAsc(UserInfo::getAge).in(UserInfo::getUserName, "q2-anna", "q2-bob").list()));
        // in also takes a field name string and a collection.
        assertEquals(List.of("q2-bob"), names(sqlHelper.lambdaQuery(UserInfo.class).in("userName", List.of("q2-bob")).list()));
        assertEquals(List.of("q2-anna", "q2-bob"), names(sqlHelper.lambdaQuery(UserInfo.class)
                .orderByAsc(UserInfo::getAge).eq(UserInfo::getUserName, "q2-anna").or().eq(UserInfo::getUserName, "q2-bob").list()));
        // SQL 优先级: anna OR (bob AND age = 20)
        assertEquals(List.of("q2-anna"), names(sqlHelper.lambdaQuery(UserInfo.class)
                .eq(UserInfo::getUserName, "q2-anna").or().eq(UserInfo::getUserName, "q2-bob").and().eq(UserInfo::getAge, 20).list()));
        // eq with false is dropped, so age 99 filters nothing; ages 22, 21 and 20 give the
        // descending order.
        assertEquals(List.of("q2-hanna", "q2-bob", "q2-anna"), names(sqlHelper.lambdaQuery(UserInfo.class)
                .orderByDesc(UserInfo::getAge).like(true, UserInfo::getUserName, "q2-", SqlLike.RIGHT).eq(false, UserInfo::getAge, 99).list()));

        UserInfo selected = sqlHelper.lambdaQuery(UserInfo.class).select(UserInfo::getUserName).eq(UserInfo::getUserName, "q2-bob").one();
        assertEquals("q2-bob", selected.getUserName());
        // Only user_name was selected, so the other fields stay null.
        assertNull(selected.getId());
        assertNull(selected.getAge());

        UserInfo excluded = sqlHelper.lambdaQuery(UserInfo.class).excludeColumn(UserInfo::getUserName).eq(UserInfo::getUserName, "q2-bob").one();
        // excludeColumn drops just user_name and loads the rest.
        assertNull(excluded.getUserName());
        assertEquals(21, excluded.getAge());
        assertNotNull(excluded.getId());
    }

    @Test
    void listByIds() {
        UserInfo a = save("q3-a", 1);
        UserInfo b = save("q3-b", 2);
        save("q3-c", 3);
        // Names are sorted so the check does not rely on the row order listByIds returns.
        assertEquals(List.of("q3-a", "q3-b"), names(sqlHelper.lambdaQuery(UserInfo.class).listByIds(a.getId(), b.getId()))
                .stream().sorted().collect(Collectors.toList()));
    }
}
