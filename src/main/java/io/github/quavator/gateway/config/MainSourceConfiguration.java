/*
 * Builds the main database stack in four linked beans: a Hikari connection pool from the
 * spring.datasource properties, a MyBatis session factory on that pool, the session template that
 * the scanned mappers use, and a transaction manager on the same pool. The beans find each other
 * by qualifier name, so renaming one bean requires renaming every reference to it. After
 * injection, init records in GlobalData whether the configured driver is the PostGIS wrapper.
 */
package io.github.quavator.gateway.config;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@Configuration
@MapperScan(basePackages = "io.github.quavator.gateway.dbdao.mapper",
        sqlSessionTemplateRef = "mainSqlSessionTemplate")
public class MainSourceConfiguration {

    /**
     * Falls back to the PostgreSQL driver when the property is absent.
     */
    @Value("${spring.datasource.driver-class-name:org.postgresql.Driver}")
    private String driveClass = "org.postgresql.Driver";

    /**
     * Empty default, so no JDBC URL is set unless the property is present.
     */
    @Value("${spring.datasource.jdbc-url:}")
    private String url = "";

    @Value("${spring.datasource.username:}")
    private String username = "";

    @Value("${spring.datasource.password:}")
    private String password = "";

    /**
     * Pool limits default to at most 200 connections with at least 1 idle.
     */
    @Value("${spring.datasource.data.maximum-pool-size:200}")
    private Integer maxPoolSize;

    @Value("${spring.datasource.data.minimum-idle:1}")
    private Integer minIdle;

    @Value("${spring.datasource.data.connection-test-query:}")
    private String connectionTestQuery;

    /**
     * Hikari times are in milliseconds, so the defaults give connections a 2-minute lifetime and a
     * 30-second limit for idling, waiting for a connection and validation.
     */
    @Value("${spring.datasource.data.max-lifetime:120000}")
    private Long maxLifetime;

    @Value("${spring.datasource.data.idle-timeout:30000}")
    private Long idleTimeout;

    @Value("${spring.datasource.data.connection-timeout:30000}")
    private Long connectionTimeout;

    @Value("${spring.datasource.data.validation-timeout:30000}")
    private Long validTimeout;

    @Bean(name = "mainDatasource")
    public DataSource mainDataSource() {
        // The pool is built from getConfig when the bean is created.
        return new HikariDataSource(getConfig());
    }

    /**
     * Copies each injected value into the Hikari config; the boxed Integer and Long fields are
     * unboxed here, so they must hold a value, which their property defaults supply.
     */
    private HikariConfig getConfig(){
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setDriverClassName(driveClass);
        hikariConfig.setJdbcUrl(url);
        hikariConfig.setUsername(username);
        hikariConfig.setPassword(password);
        hikariConfig.setMaximumPoolSize(maxPoolSize);
        hikariConfig.setMinimumIdle(minIdle);
        hikariConfig.setConnectionTestQuery(connectionTestQuery);
        hikariConfig.setMaxLifetime(maxLifetime);
        hikariConfig.setIdleTimeout(idleTimeout);
        hikariConfig.setConnectionTimeout(connectionTimeout);
        hikariConfig.setValidationTimeout(validTimeout);
        return hikariConfig;
    }

    @Bean("mainSqlSessionFactory")
    public SqlSessionFactory mainSqlSessionFactoryBean(@Qualifier("mainDatasource") DataSource dataSource) throws Exception {
        SqlSessionFactoryBean sessionFactoryBean = new SqlSessionFactoryBean();
        sessionFactoryBean.setDataSource(dataSource);
        org.apache.ibatis.session.Configuration configuration = new
                org.apache.ibatis.session.Configuration();
        // Null columns still trigger setters or map puts, so a result map keeps its key with a
        // null value instead of dropping it.
        configuration.setCallSettersOnNulls(true);
        // Maps snake_case columns to camelCase properties, e.g. user_name to userName.
        configuration.setMapUnderscoreToCamelCase(true);
        // Turns off the MyBatis second-level cache, so each query goes to the database.
        configuration.setCacheEnabled(false);

        sessionFactoryBean.setConfiguration(configuration);
        // getObject builds the factory from the data source and the configuration set above.
        return sessionFactoryBean.getObject();
    }


    /**
     * Its bean name matches sqlSessionTemplateRef in the MapperScan, which is how the mappers are
     * wired to this database.
     */
    @Bean("mainSqlSessionTemplate")
    public SqlSessionTemplate mainSqlSessionTemplate(@Qualifier("mainSqlSessionFactory") SqlSessionFactory
                                                             sessionFactory) {
        return new SqlSessionTemplate(sessionFactory);
    }

    /**
     * Built on the same mainDatasource as the session factory, so its transactions cover the
     * mapper calls that go through that pool.
     */
    @Bean(name = "mainDbTransactionManager")
    public DataSourceTransactionManager mainDbTransactionManager(@Qualifier("mainDatasource") DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @PostConstruct
    public void init() {
        // Runs after the @Value fields are injected, so driveClass holds the configured driver;
        // the flag is true only for an exact match with the PostGIS driver wrapper class.
        GlobalData.getInstance().setPostGisValid("org.postgis.DriverWrapper".equals(this.driveClass));
    }
}
